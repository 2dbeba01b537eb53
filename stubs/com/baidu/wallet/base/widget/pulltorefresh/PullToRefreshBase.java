/*
 * Stand-in for the wallet SDK's pull-to-refresh container (com.baidu.wallet.base, not served): it holds
 * the refreshable view that a subclass makes and tells its listener to load more when the user
 * reaches the end (scroll loading, while there is more data and no load is running). Its header and
 * footer are one line of text each (the footer: loading, or no more data); pull gestures are not
 * drawn: a pull down from the view's top asks for a refresh (doPullRefreshing).
 */
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean loading;
    private CharSequence lastUpdatedLabel;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = createHeaderLoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected LoadingLayout createHeaderLoadingLayout(Context context) {
        return new LoadingLayout(context);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
        onScrollLoadChanged(enabled);
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /** The footer joins or leaves the list. */
    protected void onScrollLoadChanged(boolean enabled) {
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        footerLayout.showState(loading, hasMore);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    public CharSequence getLastUpdatedLabel() {
        return lastUpdatedLabel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullRefreshEnabled && !loading
                && ev.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            doPullRefreshing();
        }
        return pulling || super.onTouchEvent(ev);
    }

    /** Asks the listener for the first page again (the pull down). */
    public void doPullRefreshing() {
        if (pullRefreshEnabled && !loading && listener != null) {
            loading = true;
            listener.onPullDownToRefresh(this);
        }
    }

    /** The end is reached: the listener loads the next page while there is more and none is loading. */
    protected void onReachEnd() {
        if ((scrollLoadEnabled || pullLoadEnabled) && hasMoreData && !loading && listener != null) {
            loading = true;
            footerLayout.showState(true, hasMoreData);
            listener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        loading = false;
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        footerLayout.showState(false, hasMoreData);
    }
}
