/*
 * Image view that clips its drawing to rounded top-left and bottom-left corners of 5 dp, and keeps
 * a height of three quarters of its width. Each onDraw resizes the bounds rectangle to the view's
 * current size and rebuilds the clip path from it. The clip is applied to the canvas before the
 * superclass draws the image.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.widget.UniversalImageView;

public class FeedLeftRoundCornerImageView extends UniversalImageView {

    private Path clipPath;
    /**
     * This initializer runs after the super constructor returns, so getContext() already has the
     * context passed in.
     */
    private float cornerRadius = UiUtil.dip2px(getContext(), 5.0f);
    /**
     * Radii go as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the two
     * left corners are rounded.
     */
    private float[] cornerRadii = {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
    private RectF bounds;

    public FeedLeftRoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public FeedLeftRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedLeftRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clipPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Bounds follow the current size on every draw.
        if (bounds == null) {
            bounds = new RectF(0, 0, width, height);
        }
        bounds.set(0, 0, width, height);

        // The path is cleared first; without that, each draw would add another rounded rectangle
        // to the old path.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image's pixels inside the rounded shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is derived from the width's size as 3/4; for example, a 400 px width gives
        // 300, keeping the height spec's mode.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ((float) MeasureSpec.getSize(widthMeasureSpec) * 3.0f / 4.0f), MeasureSpec.getMode(heightMeasureSpec)));
    }
}
