/*
 * Frame layout that ignores the parent's measure specs. It forces itself to exactly the screen
 * width from Environment and to a height of DpUtils.uepx(609), reduced by the status bar height
 * unless UiUtil reports immersive mode; FrameLayout then measures the children within that fixed
 * size.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.app.Environment;

public class ToutuFrameLayout extends FrameLayout {

    public ToutuFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToutuFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(Environment.screenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                        DpUtils.uepx(609) - (UiUtil.isImmersiveMode() ? 0 : UiUtil.getStatusBarHeight(getContext())),
                        View.MeasureSpec.EXACTLY));
    }
}
