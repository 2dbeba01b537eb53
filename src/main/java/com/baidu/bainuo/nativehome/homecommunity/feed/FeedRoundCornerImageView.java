/*
 * Image view that clips its drawing to all four corners rounded at 5 dp. It does not override
 * onMeasure, so sizing comes from UniversalImageView. Each onDraw resizes the bounds rectangle to
 * the view's current size, rebuilds the clip path from it, and applies the clip before the
 * superclass draws.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.widget.UniversalImageView;

public class FeedRoundCornerImageView extends UniversalImageView {
    private Path clipPath;
    /**
     * This initializer runs after the super constructor returns, so getContext() already has the
     * context passed in.
     */
    private float cornerRadius = UiUtil.dip2px(getContext(), 5.0f);
    /**
     * The same radius for every x/y pair rounds all four corners equally.
     */
    private float[] cornerRadii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
    private RectF bounds;

    public FeedRoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public FeedRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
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
        if (bounds == null) {
            bounds = new RectF(0, 0, width, height);
        }
        bounds.set(0, 0, width, height);
        // The old path is cleared before the new rectangle is added, so resizes do not leave stale
        // shapes in the clip.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
