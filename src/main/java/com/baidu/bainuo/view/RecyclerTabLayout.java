/*
 * Shows one text tab per ViewPager page in a horizontal RecyclerView and keeps the two in step.
 * setUpWithViewPager attaches a private pager listener that records the selected page, and it
 * installs a TabAdapter that reads titles and the page count from the pager's adapter. A tap calls
 * setCurrentItem, and the pager's onPageSelected then calls select, which recolours the tabs and
 * scrolls the chosen one into view. The outer listener gets every pager callback after this
 * internal handling.
 */
package com.baidu.bainuo.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Horizontal strip of tabs, one per page of a ViewPager (the page titles). A tap selects the page;
 * a page change marks its tab and scrolls it into view, and is passed on to the listener set with
 * {@link #setOnPageChangeListener}.
 */
public class RecyclerTabLayout extends RecyclerView {

    private static final int SELECTED_COLOR = Color.parseColor("#ff4a6a");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Page index whose tab is drawn in SELECTED_COLOR; set from the pager's current item on setup
     * and from each page selection.
     */
    private int selectedPosition;

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tab state is updated before the outer listener runs, so that listener already
            // sees the new tab marked.
            select(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * pager must be non-null, since its current item is read unconditionally.
     */
    public void setUpWithViewPager(ViewPager pager) {
        // The listener is only re-registered when the pager changes, so calling this twice with
        // the same pager does not attach it twice; a previous pager loses the listener.
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(pagerListener);
            }
            viewPager = pager;
            viewPager.addOnPageChangeListener(pagerListener);
        }
        selectedPosition = pager.getCurrentItem();
        // A fresh adapter is built on every call, so calling this again after the pager's adapter
        // changes rebuilds the tab list and selection.
        setAdapter(new TabAdapter());
        scrollToPosition(selectedPosition);
    }

    private void select(int position) {
        selectedPosition = position;
        if (getAdapter() != null) {
            // Rebinds every tab, because both the old and the new selected tab need their colour
            // changed.
            getAdapter().notifyDataSetChanged();
        }
        smoothScrollToPosition(position);
    }

    /**
     * Tabs are plain TextViews built in code: wrap_content wide, as tall as the strip, 12dp
     * horizontal padding and 15sp text.
     */
    private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(tab) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            PagerAdapter pages = viewPager.getAdapter();
            tab.setText(pages == null ? null : pages.getPageTitle(position));
            // The colour is set on every bind because recycled views keep the colour of the tab
            // they showed before.
            tab.setTextColor(position == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it stays right after rebinds; NO_POSITION means the holder no longer has
                    // an adapter position, and the tap is ignored.
                    int clicked = holder.getAdapterPosition();
                    if (clicked != RecyclerView.NO_POSITION) {
                        viewPager.setCurrentItem(clicked);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero tabs until a pager is set, or while it has no adapter.
            PagerAdapter pages = viewPager == null ? null : viewPager.getAdapter();
            return pages == null ? 0 : pages.getCount();
        }
    }
}
