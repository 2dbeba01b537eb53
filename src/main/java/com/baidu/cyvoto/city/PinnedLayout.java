/*
 * Linear layout that draws a pinned view over its children after normal drawing, moved down by
 * pinnedOffset and clipped to the layout width and the view's measured height.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PinnedLayout extends LinearLayout {

    private View pinnedView;//悬浮头部

    public float pinnedOffset;

    public PinnedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clears the will-not-draw flag that a ViewGroup sets by default.
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            canvas.translate(0, pinnedOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedView.getMeasuredHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
