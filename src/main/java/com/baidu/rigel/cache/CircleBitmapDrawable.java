/*
 * Draws a bitmap filling a circle inset from the drawable's bounds, with an outline ring around
 * it. draw relies on the center and radius computed in onBoundsChange, so setBounds must run
 * first; until then all three are zero.
 */
package com.baidu.rigel.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Drawable that draws a bitmap clipped to a circle with a thin border.
 * 
 *
 */
public class CircleBitmapDrawable extends Drawable {

	protected final RectF          srcRect;

	protected  Paint        borderPaint;
    protected int           borderWidth;
    protected float centerX;
    protected float centerY;
    protected float radius;
    protected final RectF contentRect = new RectF();
    protected final BitmapShader shader;
    protected final Paint        fillPaint;
    protected final float        margin;

	public CircleBitmapDrawable(Bitmap bitmap, int margin, int border) {
        this.margin = margin;
        this.borderWidth = border;
        // CLAMP repeats the edge pixels if the circle reaches past the mapped bitmap.
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Trims border pixels from each bitmap edge; for example a 100x100 bitmap with border 2
        // gives (2, 2, 98, 98).
        this.srcRect = new RectF(border, border, bitmap.getWidth() - border, bitmap.getHeight() - border);

        this.fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setShader(shader);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#dbdada"));
        borderPaint.setStrokeWidth(border);
        borderPaint.setStrokeWidth(1.0f);
    }
	
	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, radius, fillPaint);
        // The ring is drawn borderWidth outside the filled circle, so it sits in the inset area
        // rather than over the image.
        canvas.drawCircle(centerX, centerY, radius + borderWidth, borderPaint);
	}
	
	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle stay transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Insets the bounds by borderWidth on every side, leaving room for the ring.
		contentRect.set(bounds.left + borderWidth, bounds.top + borderWidth, bounds.right - borderWidth, bounds.bottom - borderWidth);
        Matrix m = new Matrix();
        // FILL scales each axis separately, so the image stretches when the bounds and the trimmed
        // bitmap differ in aspect ratio.
        m.setRectToRect(srcRect, contentRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(m);
        // Uses half the smaller side; bounds (0, 0, 100, 80) with border 2 give a 96x76 content
        // rect, radius 38 and center (50, 40).
        radius = Math.min(contentRect.height() / 2.0F, contentRect.width() / 2.0F);
        centerX = contentRect.centerX();
        centerY = contentRect.centerY();
	}
	
	@Override
	public void setAlpha(int alpha) {
		// Alpha and the color filter affect only the filled image, never the ring.
		fillPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		fillPaint.setColorFilter(cf);
	}
}
