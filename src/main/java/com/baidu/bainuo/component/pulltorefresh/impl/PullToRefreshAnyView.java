package com.baidu.bainuo.component.pulltorefresh.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.baidu.bainuo.component.pulltorefresh.PullToRefreshView;

/**
 * The component page's pull-to-refresh root: wraps the view added after the header (the page's
 * web view); it pulls down only while the view tagged "comp_refreshable_view" (or that view itself)
 * is scrolled to its top, and while the page's PulldownView lets the header show.
 */
public class PullToRefreshAnyView extends PullToRefreshView<View> {

    public final static String REFRESHABLE_VIEW_TAG = "comp_refreshable_view";

    /** Whether the pull-down header may show; a page overrides canDisplay to keep it hidden. */
    public static class PulldownView {
        public boolean canDisplay() {
            return true;
        }
    }

    private View refreshableView2;

    private PulldownView pulldownView;

    public PullToRefreshAnyView(Context context) {
        super(context);
    }

    public PullToRefreshAnyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initRefreshableView(Context context) {
        return null;
    }

    @Override
    protected int needAddRefreshableView() {
        return 0;
    }

    @Override
    public View getRefreshableView() {
        if (refreshableView2 == null) {
            refreshableView2 = getChildAt(1);
        }
        return refreshableView2;
    }

    public void setRefreshableView(View view) {
        refreshableView2 = view;
    }

    public void setDisplayPulldownView(PulldownView pulldownView) {
        this.pulldownView = pulldownView;
    }

    @Override
    protected PullCondition createPullCondition() {
        return new PullCondition() {
            @Override
            public boolean canPullDown(PullToRefreshView<? extends View> refreshView) {
                View view = refreshView.getRefreshableView();
                if (view == null || (pulldownView != null && !pulldownView.canDisplay())) {
                    return false;
                }
                View tagged = view.findViewWithTag(REFRESHABLE_VIEW_TAG);
                View child = tagged == null ? view : tagged;
                if (child instanceof ScrollView || child instanceof WebView) {
                    return child.getScrollY() == 0;
                }
                if (child instanceof AbsListView) {
                    AbsListView list = (AbsListView) child;
                    View first = list.getChildAt(0);
                    return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() == 0;
                }
                return !child.canScrollVertically(-1);
            }

            @Override
            public boolean canRefresh(PullToRefreshView<? extends View> refreshView) {
                return canPullDown(refreshView);
            }
        };
    }
}
