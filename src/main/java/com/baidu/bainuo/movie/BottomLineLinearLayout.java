/*
 * Draws a bar along the bottom edge of this layout under the anchor view given to setAnchor,
 * spanning exactly the anchor's width. The bar's color and height come from resources. The anchor
 * is held through a WeakReference, so once it has been collected, nothing is drawn. setAnchor
 * invalidates the layout, so the bar moves on the next draw.
 */
package com.baidu.bainuo.movie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alvatix.R;

import java.lang.ref.WeakReference;

public class BottomLineLinearLayout extends LinearLayout {

    private WeakReference anchorRef = null;
    private final int lineHeight;
    public final Paint linePaint = new Paint();

    public BottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = context.getResources().getColor(R.color.movie_red);
        lineHeight = context.getResources().getDimensionPixelSize(
                R.dimen.cinemal_schedule_table_bottom_line_height);
        linePaint.setColor(color);
    }

    public final void setAnchor(View anchor) {
        anchorRef = new WeakReference(anchor);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children, so it lies on top of them. The anchor's getLeft is
        // relative to its own parent, so the bar only lines up when the anchor is a direct child.
        // Example: anchor left 100, width 80, layout height 60, lineHeight 4 gives the rect (100,
        // 56, 180, 60).
        super.dispatchDraw(canvas);
        if (anchorRef != null) {
            final View anchor = (View) anchorRef.get();
            if (anchor != null) {
                final float s = (float) anchor.getLeft();
                final float t = (float) (getHeight() - lineHeight);
                final int left = anchor.getLeft();
                canvas.drawRect(s, t, anchor.getWidth() + left, (float) getHeight(), linePaint);
            }
        }
    }
}
