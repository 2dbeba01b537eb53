/*
 * Drives paging for a RecyclerView that uses a LinearLayoutManager. Each scroll reads the visible,
 * total and first-visible counts and passes them to checkLoadMore. That method keeps
 * lastTotalCount and a loading flag so that loadPage fires once and then waits until the item
 * count grows before it can fire again. Subclasses supply loadPage, and refresh rewinds the page
 * counters.
 */
package com.baidu.cyvoto.nativehome.recommendfriend.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleCount;
    private int totalCount;
    private int firstVisiblePosition;
    private int lastTotalCount = 0;
    private boolean loading = true;
    /**
     * Number of items from the end at which the next page is requested.
     */
    private final int threshold = 5;
    private final int initialPage = 0;
    private int currentPage = initialPage;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        visibleCount = recyclerView.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        checkLoadMore(firstVisiblePosition, visibleCount, totalCount);
    }

    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shrinking total means the list was replaced, so the page count restarts; an emptied
        // list also re-arms loading so the next growth is accepted.
        if (totalItemCount < lastTotalCount) {
            currentPage = initialPage;
            lastTotalCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // Growth while loading means the requested page arrived, so loading clears and the page
        // count advances.
        if (loading && (totalItemCount > lastTotalCount)) {
            loading = false;
            lastTotalCount = totalItemCount;
            currentPage++;
        }

        // Example: total 20, visible 6, first visible 9 gives 14 <= 14, so page currentPage + 1 is
        // requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + threshold)) {
            lastTotalCount = totalItemCount;
            loadPage(currentPage + 1, totalItemCount);
            loading = true;
        }
    }

    public abstract void loadPage(int start, int totalItemsCount);

    /**
     * Leaves the loading flag as it is.
     */
    public void refresh() {
        this.lastTotalCount = 0;
        this.currentPage = 0;
        lastTotalCount = 0;
    }
}
