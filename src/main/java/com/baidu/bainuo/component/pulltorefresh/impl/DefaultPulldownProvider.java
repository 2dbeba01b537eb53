/*
 * Builds one centered dark-grey TextView 50 dp tall and reports that same height. onPulldown
 * switches between the pull label and the release label depending on whether the pull is far
 * enough. onRefresh shows the refreshing label. setLastUpdateTime only stores its value.
 */
package com.baidu.bainuo.component.pulltorefresh.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.bainuo.component.pulltorefresh.PulldownViewProvider2;
import com.baidu.cyvoto.component.utils.DimenUtils;

/**
 * The pull-down header that a PullToRefreshView gets when none is given: one line of text that
 * tells whether releasing now refreshes, and that it is refreshing.
 */
public class DefaultPulldownProvider implements PulldownViewProvider2 {

    private final TextView view;

    /**
     * Used both as the text view's height and as the reported header height, so the two always
     * match.
     */
    private final int height;

    private Long lastUpdateTime;

    public DefaultPulldownProvider(Context context) {
        height = DimenUtils.dp2px(context, 50);
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setHeight(height);
        // Starts with the same label onPulldown shows for a pull that is not yet far enough.
        view.setText("下拉刷新");
    }

    @Override
    public View getPulldownView() {
        return view;
    }

    @Override
    public int getPulldownViewHeight() {
        return height;
    }

    @Override
    public void onPulldown(boolean enoughToRefresh, int deltaY) {
        // The label depends only on enoughToRefresh; deltaY does not change it.
        view.setText(enoughToRefresh ? "松开刷新" : "下拉刷新");
    }

    @Override
    public void onRefresh() {
        view.setText("正在刷新");
    }

    @Override
    public void setLastUpdateTime(Long interval) {
        // Kept but never shown in the label.
        lastUpdateTime = interval;
    }
}
