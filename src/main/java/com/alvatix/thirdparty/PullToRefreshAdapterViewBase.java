/*
 * Adapts the pull-to-refresh layout to list views by wrapping the list in a FrameLayout that can
 * also hold an empty view. A pull may begin only when the list is empty or its first row sits
 * fully at the top. The list's single scroll-listener slot is taken by this class: each callback
 * first checks for the last-item notice, then goes on to any listener the caller set here.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements
        AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener lastItemListener;
    /**
     * Item count at which the last-item notice last fired; -1 lets the first qualifying scroll
     * fire.
     */
    private int lastItemTotal = -1;
    private View emptyView = null;
    /**
     * Assigned by addRefreshableView while the superclass constructor runs; it has no initializer
     * because one would run after super() returns and overwrite it with null.
     */
    private FrameLayout frameLayout;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    @Override
    protected final void addRefreshableView(Context context, T refreshableView) {
        frameLayout = new FrameLayout(context);
        frameLayout.addView(refreshableView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        // Zero height with weight 1 lets the frame take whatever height the header leaves in the
        // vertical layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
        addView(frameLayout, params);
    }

    /**
     * Removes any previous empty view from the frame, detaches the new one from its current parent
     * because a view can have only one, and stacks it over the list at full size. The list then
     * shows or hides it by its own empty-view rule. A null argument only removes the previous
     * view.
     */
    public final void setEmptyView2(View newEmptyView) {
        if (emptyView != null) {
            frameLayout.removeView(emptyView);
        }

        if (null != newEmptyView) {
            emptyView = newEmptyView;
            newEmptyView.setClickable(true);

            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }

            frameLayout.addView(newEmptyView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            if (refreshableView instanceof EmptyViewHost) {
                ((EmptyViewHost) refreshableView).setEmptyView(newEmptyView);
            } else {
                refreshableView.setEmptyView(newEmptyView);
            }
        }
    }

    @Override
    protected final boolean isReadyForPull() {
        boolean flag;
        flag = false;
        if (refreshableView.getCount() <= getHeaderViewCount())
            flag = true;
        else if (refreshableView.getFirstVisiblePosition() == 0) {
            View firstVisibleChild = refreshableView.getChildAt(0);
            // With no child laid out the flag stays false; otherwise a first row whose top sits
            // above the list's top, so a partly scrolled row, blocks the pull.
            if (firstVisibleChild != null)
                flag = firstVisibleChild.getTop() >= refreshableView.getTop();
        }
        return flag;
    }

    protected int getHeaderViewCount() {
        return 0;
    }

    public final void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    /** Told once for each list length when its last item comes into view. */
    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    /** Receives the scroll callbacks of the wrapped list. */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first item 10 plus 5 visible reaches a total of 15, so the listener fires and
        // 15 is stored; later scrolls at 15 items stay quiet until the count changes, say to 30.
        if (lastItemListener != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && lastItemTotal != totalItemCount) {
            lastItemTotal = totalItemCount;
            lastItemListener.onLastItemVisible();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    public final void onScrollStateChanged(AbsListView view, int state) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, state);
    }
}
