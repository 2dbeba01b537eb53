/*
 * Wraps another RecyclerView adapter and can put one header view in front of its items, keeping
 * the margin behaviour of SpringRecyclerView.MarginAdapter. When a header is set, position 0 is
 * the header with view type -100. Every other position goes to the inner adapter shifted down by
 * one. Without a header, positions pass through unchanged.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderRecyclerAdapter extends SpringRecyclerView.MarginAdapter {
    private RecyclerView.Adapter adapter;
    public View headerView;

    public HeaderRecyclerAdapter(boolean removeFirstMargin, int margin) {
        super(removeFirstMargin, margin);
    }

    /**
     * Does not notify observers, so the new adapter's items only show after a later data-change
     * call.
     */
    public void setAdapter(RecyclerView.Adapter cAdapter) {
        this.adapter = cAdapter;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, outer position 3 maps to inner position 2; an inner view type of -100
        // would be taken for the header in onCreateViewHolder.
        if (hasHeaderView() && position == 0) {
            return -100;
        } else {
            if (adapter != null) {
                return adapter.getItemViewType(hasHeaderView() ? position - 1 : position);
            }
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -100) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        } else {
            if (adapter != null) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows are not bound; the header view is shown exactly as passed to setHeaderView.
        if (getItemViewType(position) != -100) {
            if (adapter != null) {
                adapter.onBindViewHolder(holder, hasHeaderView() ? position - 1 : position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (adapter != null) {
            // Example: five inner items plus a header give six rows.
            return adapter.getItemCount() + (hasHeaderView() ? 1 : 0);
        } else {
            return (hasHeaderView() ? 1 : 0);
        }
    }

    public boolean hasHeaderView() {
        return headerView!= null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Header holders are forwarded to the inner adapter here as well.
        super.onViewDetachedFromWindow(holder);
        if (adapter != null) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (adapter != null) {
            adapter.onViewAttachedToWindow(holder);
        }
    }
}
