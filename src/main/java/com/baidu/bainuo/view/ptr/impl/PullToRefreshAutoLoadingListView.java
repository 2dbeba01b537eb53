/*
 * Wraps a BDAutoLoadDataListView in pull-to-refresh and keeps the list's own loading from running
 * alongside a pull refresh. performRefresh declines while the list is loading; otherwise it turns
 * the list's inner loading off before refreshing, and stopRefresh turns it back on. The inspector
 * allows a pull only when the list is at its top and the pulldown header is visible.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;

/**
 * 自动加载刷新
 */
public class PullToRefreshAutoLoadingListView extends PullToRefreshView<BDAutoLoadDataListView> {

    public PullToRefreshAutoLoadingListView(Context context) {
        super(context);
    }

    public PullToRefreshAutoLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BDAutoLoadDataListView initRefreshableView(Context context) {
        return new BDAutoLoadDataListView(context);
    }

    @Override
    protected int needAddRefreshableView() {
        return 1;
    }

    @Override
    protected PullToRefreshInspector createPullToRefreshInspector() {
        return new AutoLoadingListViewPullToRefreshInspector();
    }

    @Override
    public boolean performRefresh(boolean showAnim, RefreshType refreshType) {
        BDAutoLoadDataListView listView = getRefreshableView();
        // Returning false without calling super leaves the refresh state untouched while the list
        // loads.
        if (listView.isLoading()) {
            return false;
        }

        // Disabled before super, so the list cannot start its own load while the refresh runs.
        listView.setInnerLoadingEnabled(false);
        return super.performRefresh(showAnim, refreshType);
    }

    @Override
    public void stopRefresh() {
        // Re-enabled before super.stopRefresh; without this step the list would stay unable to
        // load after the first refresh.
        getRefreshableView().setInnerLoadingEnabled(true);
        super.stopRefresh();
    }

    private class AutoLoadingListViewPullToRefreshInspector implements PullToRefreshInspector {

        @Override
        public boolean canPulldown(PullToRefreshView<? extends View> refreshView) {
            final View refreshableView = refreshView.getRefreshableView();
            if (refreshableView == null){
                return false;
            }
            return canDisplayPulldownView(refreshView);
        }

        @Override
        public boolean canDisplayPulldownView(PullToRefreshView<? extends View> refreshView) {
            BDAutoLoadDataListView listView = null;
            final View refreshableView = refreshView.getRefreshableView();
            if (refreshableView != null) {
                listView = (BDAutoLoadDataListView) refreshableView;
            }
            if (listView == null) {
                return false;
            }

            boolean result = false;
            View firstVisibleChild = listView.getChildAt(0);
            // Unlike PullToRefreshAnyView, a list with no children counts as being at the top, so
            // an empty list can still be pulled.
            result = (listView.getFirstVisiblePosition() == 0 && (firstVisibleChild == null || firstVisibleChild
                    .getTop() == 0));
            if (result) {
                //当header view隐藏的时候，下拉刷新不允许
                View pullView = getPulldownView();
                // getPulldownView belongs to the outer view; a missing or non-visible header
                // vetoes the pull.
                if (pullView == null || pullView.getVisibility() != View.VISIBLE) {
                    result = false;
                }
            }
            return result;
        }
    }
}
