/*
 * Puts an optional header view at position 0 ahead of a wrapped adapter's items, shifting every
 * later position down by one before passing view type, holder creation and binding to the wrapped
 * adapter. Attach and detach calls go to both the MarginAdapter base and the wrapped adapter; the
 * base tracks attached holders so their spring margins can be updated.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a RecyclerView.Adapter with a header view, which scrolls with items.
 */
public class HeaderWrapperAdapter extends SpringRecyclerView.MarginAdapter {

    private RecyclerView.Adapter wrappedAdapter;

    public View headerView;

    public HeaderWrapperAdapter(boolean vertical, int currentMargin) {
        super(vertical, currentMargin);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {

        this.wrappedAdapter = adapter;
    }

    /**
     * Notifies a full change because adding or removing the header shifts every position by one.
     */
    public void setHeaderView(View headerView) {

        this.headerView = headerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // -100 is the header's view type, so the wrapped adapter must not use that value for its
        // own items.
        if (hasHeader() && position == 0) {
            return -100;
        }

        if (wrappedAdapter != null) {
            if (hasHeader()) {
                // Example: with a header, adapter position 3 maps to wrapped item 2.
                position = position - 1;
            }

            return wrappedAdapter.getItemViewType(position);
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -100) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        } else if (wrappedAdapter != null) {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed here so the header row, which needs no binding, is skipped.
        int viewType = getItemViewType(position);

        if (viewType != -100 && wrappedAdapter != null) {
            if (hasHeader()) {
                position = position - 1;
            }
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int c = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
        // E.g. 5 wrapped items plus a header give 6 rows.
        return hasHeader() ? c + 1 : c;
    }

    public boolean hasHeader() {

        return headerView != null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }

    }
}
