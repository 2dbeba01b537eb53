/*
 * Image view that clips its drawing to a rectangle whose top two corners are rounded by 5 dp. It
 * measures its height as three quarters of the offered width.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale.sale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;

public class SaleTopRoundCornerImageView extends BgAutoNetworkThumbView {

    private RectF bounds;
    private float radius = UiUtil.dip2px(getContext(), 5);
    /**
     * Path radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
     * the top two corners are rounded.
     */
    private float[] radii = new float[] {radius, radius, radius, radius, 0, 0, 0, 0};
    private Path path = new Path();

    public SaleTopRoundCornerImageView(Context context) {
        super(context);
    }

    public SaleTopRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SaleTopRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Bounds follow the current size on every draw.
        if(bounds == null){
            bounds = new RectF(0, 0, width, height);
        }
        bounds.set(0, 0, width, height);

        path.reset();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        // Clipping before super.onDraw makes the image draw only inside the rounded path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float ratio = 3f / 4f;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 400 px gives a height of 300 px, which keeps the height mode of the incoming
        // spec.
        int newHeight = (int) (width * ratio);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
