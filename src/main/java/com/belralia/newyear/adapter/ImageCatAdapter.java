package com.belralia.newyear.adapter;

import android.content.Context;

import com.example.item.ItemLatest;

import java.util.List;

/** The category screen's grid: the same cells and tap listener as ImageServerAdapter. */
public class ImageCatAdapter extends ImageServerAdapter {

    public ImageCatAdapter(Context context, List<ItemLatest> items) {
        super(context, items);
    }
}
