/*
 * A TextView that ignores the height it is offered and always measures to a fixed fraction of the
 * screen height, passing the width spec through unchanged.
 */
package com.baidu.bainuo.dex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.bainuolib.app.Environment;

public class DexInstallingView  extends TextView {

    public DexInstallingView(Context context) {
        super(context);
    }

    public DexInstallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DexInstallingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * EXACTLY overrides the parent's height constraint; for example a screen height of 1920 gives
     * (int)(1920 × 0.815) = 1564.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fixed height: 81.5% of the screen height
         int height = (int) (Environment.screenHeight() * 0.815f);
         super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
