/*
 * Wraps an arbitrary child view in pull-to-refresh and uses the native-home pulldown header. The
 * refreshable view is whatever setRefreshableView stored, or else the child at index 1, looked up
 * once and cached. The inner inspector decides whether a pull may start. An optional listener can
 * veto it. After that, the view tagged REFRESHABLE_VIEW_TAG inside the refreshable view, or the
 * refreshable view itself, must be scrolled to its top.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.browser.sailor.BdSailorWebView;

public class PullToRefreshAnyView extends PullToRefreshView<View> {

    /**
     * 可刷新view标签id
     */
    public final static String REFRESHABLE_VIEW_TAG = "comp_refreshable_view";

    /**
     * Set by setRefreshableView or filled lazily from child index 1. Once it is non-null it is not
     * looked up again, even if the children change.
     */
    private View refreshableView2;

    public interface CanDisplayPulldownViewListener {
        public boolean isCanDisplay();
    }

    /**
     * Optional; while null, this check never vetoes a pull.
     */
    private CanDisplayPulldownViewListener displayPulldownViewListener;

    public PullToRefreshAnyView(Context context) {
        super(context);
        setPulldownViewProvider(new NativeHomePulldownViewProvider(context));
    }

    public PullToRefreshAnyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPulldownViewProvider(new NativeHomePulldownViewProvider(context));
    }

    @Override
    protected View initRefreshableView(Context context) {
        return null;
    }

    @Override
    public View getRefreshableView() {

        if (refreshableView2 == null){
            refreshableView2 = getChildAt(1);
        }
        return refreshableView2;
    }

    public void setRefreshableView(View view) {
        refreshableView2 = view;
    }

    @Override
    protected int needAddRefreshableView() {
        return 0;
    }

    @Override
    protected PullToRefreshInspector createPullToRefreshInspector() {
        return new ScrollViewPullToRefreshInspector();
    }

    public void setDisplayPulldownView(CanDisplayPulldownViewListener processDisplay) {
        displayPulldownViewListener = processDisplay;
    }

    private class ScrollViewPullToRefreshInspector implements PullToRefreshInspector {
        @Override
        public boolean canPulldown(PullToRefreshView<? extends View> refreshView) {
            final View refreshableView = refreshView.getRefreshableView();
            if (refreshableView == null) {
                return false;
            }
            // The null guard above matters because canDisplayPulldownView dereferences the
            // refreshable view without checking it.
            return canDisplayPulldownView(refreshView);
        }

        @Override
        public boolean canDisplayPulldownView(PullToRefreshView<? extends View> refreshView) {
            View refreshableView = refreshView.getRefreshableView();
            if (displayPulldownViewListener != null && !displayPulldownViewListener.isCanDisplay()) {
                return false;
            }
            final View myAdapterView = refreshableView;
            // findViewWithTag also matches the view itself, so a tagged refreshable view is
            // checked directly.
            final View refreshableView2 = refreshableView.findViewWithTag(REFRESHABLE_VIEW_TAG);
            View child = (refreshableView2 == null) ? myAdapterView : refreshableView2;
            if (child == null) {
                return false;
            }


            if (ScrollView.class.isInstance(child)) {
                return (((ScrollView) child).getScrollY() == 0);
            }

            if (WebView.class.isInstance(child)) {
                return (((WebView) child).getScrollY() == 0);
            }

            if (BdSailorWebView.class.isInstance(child)) {
                // Reads the second element of the web scroll pair as the vertical offset.
                return (((BdSailorWebView) child).getWebScrollXY()[1] == 0);
            }

            if (ListView.class.isInstance(child)) {
                final ListView listView = (ListView) child;
                View firstVisibleChild = listView.getChildAt(0);
                // An empty ListView has no child 0 and so blocks the pull. A first row partly
                // scrolled off, with top -12 for example, blocks it too.
                return (listView.getFirstVisiblePosition() == 0
                        && (firstVisibleChild != null && (firstVisibleChild.getTop() == 0)));
            }
            if (RecyclerView.class.isInstance(child)) {
                final RecyclerView listView = (RecyclerView) child;
                View firstChild = listView.getChildAt(0);
                // The cast requires a LinearLayoutManager; any other layout manager throws
                // ClassCastException here.
                return (((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition() == 0
                        && (firstChild != null && (firstChild.getTop() == 0)));
            }

            // Any other view type is treated as always being at its top.
            return true;
        }
    }
}
