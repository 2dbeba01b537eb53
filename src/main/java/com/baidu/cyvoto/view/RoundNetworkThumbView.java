/*
 * Clips the NetworkThumbView drawing to a rounded rectangle whose corner radius follows the
 * current size, rebuilding the path on each draw.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.baidu.bainuolib.widget.NetworkThumbView;

/**
 * A network image with rounded corners (a tenth of its shorter side).
 */
public class RoundNetworkThumbView extends NetworkThumbView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundNetworkThumbView(Context context) {
        super(context);
    }

    public RoundNetworkThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundNetworkThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 by 120 view gets a 12px radius.
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything drawn on this canvas afterwards.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
