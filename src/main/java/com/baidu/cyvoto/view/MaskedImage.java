/*
 * Draws the image drawable into an offscreen layer, strokes an optional circular border, then
 * applies a subclass-supplied mask with DST_IN so only pixels under the mask's opaque areas
 * survive. The mask comes from createMask() and is cached until the view size changes or the
 * bitmap is recycled. Border width and color are set through setters, and a width of 0 draws no
 * border.
 */
package com.baidu.cyvoto.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.baidu.cyvoto.album.ThumbnailImageView;

public abstract class MaskedImage extends ThumbnailImageView {

    /**
     * Zero means drawBorder strokes nothing.
     */
    private int borderWidth = 0;
    private int borderColor = 0xFF000000;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * DST_IN keeps what is already in the layer, scaled by the mask's alpha, so the mask's colors
     * never show.
     */
    private static final Xfermode maskXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    private Bitmap maskBitmap;

    /**
     * Built on the first draw that has a drawable and reused afterwards.
     */
    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawableForeground = getDrawable();
        if (drawableForeground != null) {
            int saveCount = canvas.getSaveCount();
            try {
                if (paint == null) {
                    paint = new Paint();
                    paint.setFilterBitmap(false);
                    paint.setXfermode(maskXfermode);
                }

                // The offscreen layer confines DST_IN to this view's own pixels rather than
                // whatever the parent drew beneath. Restoring to sc composites the layer back.
                int sc = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(),
                        null, Canvas.ALL_SAVE_FLAG);
                int w = getWidth();
                int h = getHeight();

                drawableForeground.setBounds(0, 0, w, h);
                drawableForeground.draw(canvas);
                // The mask is cached across draws. Only a null or recycled mask triggers
                // createMask(); a size change clears the cached mask.
                if (maskBitmap == null || maskBitmap.isRecycled()) {
                    maskBitmap = createMask();
                }
                Bitmap bitmap = maskBitmap;
                Paint localPaint = paint;
                // The border is drawn into the layer before the mask, so the mask clips it too.
                drawBorder(canvas, w, h);
                canvas.drawBitmap(bitmap, 0, 0, localPaint);
                canvas.restoreToCount(sc);
            } catch (Exception localException) {
                // Rolls back to the count saved before saveLayer, so the canvas stays balanced
                // when the mask or drawing throws. Nothing is drawn for that frame.
                canvas.restoreToCount(saveCount);
                System.out.println("localStringBuilder==" + "Attempting to draw" +
                        " with recycled bitmap. View ID = ");
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The next onDraw rebuilds the mask for the new size.
        maskBitmap = null;
    }

    /**
     * Called from onDraw when no usable mask is cached. The result is drawn unscaled at the view's
     * top-left corner.
     */
    public abstract Bitmap createMask();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void drawBorder(Canvas canvas, int width, int height) {

        Paint localPaint = new Paint();
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setAntiAlias(true);
        localPaint.setColor(borderColor);
        localPaint.setStrokeWidth(borderWidth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and up, the border fades with the image alpha.
            localPaint.setAlpha(this.getImageAlpha());
        }
        // Uses integer halves. For example, a 100x80 view with borderWidth 4 gives min(48, 38) + 1
        // = 39.
        float radius = Math.min((width - borderWidth) / 2,
                (height - borderWidth) / 2) + 1;
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                    radius, localPaint);
        }
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }
}
