/*
 * A plain placeholder view whose size is measured normally and then handed to
 * UiUtil.setStatusBarViewHeight after every measure pass.
 */
package com.baidu.cyvoto.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.common.util.UiUtil;

/**
 * 状态栏视图，用于占位，带透明状态栏的view
 *
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first so that the UiUtil call comes after the measured size is
        // set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        UiUtil.setStatusBarViewHeight(this);
    }
}
