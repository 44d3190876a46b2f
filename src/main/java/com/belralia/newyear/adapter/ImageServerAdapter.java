package com.belralia.newyear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belralia.newyear.R;
import com.example.item.ItemLatest;
import com.example.util.GlideApp;

import java.util.List;

/** Grid cells showing each item's image; a tap reports the view, the item and its position. */
public class ImageServerAdapter extends RecyclerView.Adapter<ImageServerAdapter.ViewHolder> {

    private Context context;
    private List<ItemLatest> items;
    private OnImageButtonClickListener onImageButtonClickListener;

    public interface OnImageButtonClickListener {
        void onItemClick(View view, ItemLatest obj, int position);
    }

    public ImageServerAdapter(Context context, List<ItemLatest> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnImageButtonClickListener(OnImageButtonClickListener listener) {
        this.onImageButtonClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ItemLatest item = items.get(position);
        GlideApp.with(context)
                .load(item.getImageurl())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_image)
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageButtonClickListener != null) {
                    onImageButtonClickListener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
