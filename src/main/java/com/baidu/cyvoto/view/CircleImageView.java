/*
 * Clips the NetworkThumbView drawing to a circle centered in the view, with a radius of half the
 * shorter side; the path is rebuilt on every draw, so size changes need no other handling.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.baidu.bainuolib.widget.NetworkThumbView;

/**
 * A network image (avatars) shown inside a circle that fits the view.
 */
public class CircleImageView extends NetworkThumbView {

    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // A 100 by 60 view gives center (50, 30) and radius 30, so the left and right ends are cut
        // off.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything drawn on this canvas afterwards.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
