/*
 * Rebuilds the rounded rectangle path only when the size changes, and clips in draw rather than
 * onDraw, so the background and all children are cut to the corners.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that clips itself and its children to a rounded rectangle (6dp corners).
 */
public class RoundLinearLayout extends LinearLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Converts 6dp to pixels; at density 3 the radius is 18px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
        // Layouts skip their own draw when they have no background; clearing the flag makes the
        // overridden draw run every time.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // Before the first size change the path is empty and the layout draws unclipped.
        if (!clipPath.isEmpty()) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        // Restores to the count saved above, undoing exactly this clip.
        canvas.restoreToCount(save);
    }
}
