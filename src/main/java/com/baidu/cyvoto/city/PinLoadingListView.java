package com.baidu.cyvoto.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;

/**
 * 下拉+自动加载更多的listview 已处理多次下拉和自动加载多次重叠的情形
 */
public class PinLoadingListView extends PullToRefreshView {


    @Override
    protected View initRefreshableView(Context context) {
        // Goes through createRefreshableView so subclasses can supply a different PinHeadListView.
        return createRefreshableView(context);
    }

    /**
     * Constructor that is called when creating PinLoadingListView from code.
     *
     * @param context
     */
    public PinLoadingListView(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating PinLoadingListView from XML.
     *
     * @param context
     * @param attrs
     */
    public PinLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The result must stay a BDAutoLoadDataListView: performRefresh and the inspector cast to it.
     */
    protected PinHeadListView createRefreshableView(Context context) {
        return new PinHeadListView(context);
    }

    @Override
    protected PullToRefreshInspector createPullToRefreshInspector() {
        return new PulldownInspector();
    }

    @Override
    public boolean performRefresh(boolean hasDivider, RefreshType type) {
        // A refresh is refused while more data is auto-loading, so the two loads never overlap.
        // false tells the caller that nothing started.
        if (((BDAutoLoadDataListView) getRefreshableView()).isLoading())
            return false;
        else
            return super.performRefresh(hasDivider, type);
    }

    @Override
    public void stopRefresh() {
        super.stopRefresh();
    }

    @Override
    protected int needAddRefreshableView() {
        return 1;
    }

    private class PulldownInspector implements PullToRefreshInspector {

        /**
         * True if the Refreshable View exists and the pulldown view can be displayed.
         *
         * @return true if the view can be pulled down
         */
        @Override
        public boolean canPulldown(PullToRefreshView<? extends View> pullRefreshView) {
            // No inner view means no pulling.
            return pullRefreshView.getRefreshableView() == null ? false : canDisplayPulldownView(pullRefreshView);
        }

        /**
         * True if the Refreshable View is currently scrolled to the top and the pulldown view is visible.
         *
         * @return true if the pulldown view can be displayed
         */
        @Override
        public boolean canDisplayPulldownView(PullToRefreshView<? extends View> pullRefreshView) {
            View refreshableView = pullRefreshView.getRefreshableView();
            if (refreshableView == null) {
                return false;
            } else {
                BDAutoLoadDataListView adapterView = (BDAutoLoadDataListView) refreshableView;
                View firstVisibleChild = adapterView.getChildAt(0);
                // Pulling is allowed only at the very top: position 0 is first, its top edge is at
                // 0 (or the list has no children), and the pull-down view exists and is VISIBLE.
                return adapterView.getFirstVisiblePosition() == 0
                        && (firstVisibleChild == null || firstVisibleChild.getTop() == 0) && getPulldownView() != null && getPulldownView().getVisibility() == View.VISIBLE;
            }
        }
    }

}
