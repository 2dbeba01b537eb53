package com.baidu.bainuo.nativehome.homecommunity.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks its callback for more rows when a list scrolled downwards shows its last row.
 */
public class LoadMoreHelper extends RecyclerView.OnScrollListener {

    public interface LoadMoreCallback {
        void loadMore();

        /** A load runs: no more rows are asked for meanwhile. */
        boolean isLoading();
    }

    private final LoadMoreCallback callback;

    public LoadMoreHelper(LoadMoreCallback callback) {
        this.callback = callback;
    }

    /** Listens to recyclerView's scrolling; its layout manager must be a LinearLayoutManager. */
    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        if (count > 0 && manager.findLastVisibleItemPosition() >= count - 1 && !callback.isLoading()) {
            callback.loadMore();
        }
    }
}
