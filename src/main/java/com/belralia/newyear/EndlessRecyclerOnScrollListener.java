package com.belralia.newyear;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number once the last item comes into view, and then waits
 * until that page has added items before it asks again. It follows the adapter's changes, so a
 * list that has shrunk (emptied and refilled by a refresh or a filter) counts from page 1 again.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private GridLayoutManager layoutManager;
    private RecyclerView.Adapter<?> adapter;
    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            int totalItemCount = adapter.getItemCount();
            if (totalItemCount < previousTotal) {
                current_page = 1;
                loading = false;
            } else if (totalItemCount > previousTotal) {
                loading = false;
            }
            previousTotal = totalItemCount;
        }
    };

    public EndlessRecyclerOnScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (adapter != recyclerView.getAdapter()) {
            adapter = recyclerView.getAdapter();
            adapter.registerAdapterDataObserver(observer);
            previousTotal = adapter.getItemCount();
            loading = previousTotal == 0;
        }
        int totalItemCount = layoutManager.getItemCount();
        if (!loading && totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
            loading = true;
            current_page++;
            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(int current_page);
}
