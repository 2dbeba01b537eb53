/*
 * A FrameLayout whose size ignores its parent. It always measures exactly the screen width by the
 * height DpUtils.uepx gives for 515, less the status bar height when immersive mode is off.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.app.Environment;

public class ToutuFrameLayout extends FrameLayout {
    public ToutuFrameLayout(Context context) {
        super(context);
    }

    public ToutuFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutuFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int toolbarHeight =
                (UiUtil.isImmersiveMode())?0:UiUtil.getStatusBarHeight(getContext());
        // Both specs are EXACTLY, so children see these fixed bounds whatever layout size this
        // view is given.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(Environment.screenWidth(), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                DpUtils.uepx(515) - toolbarHeight,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
