/*
 * Displayer that draws the bitmap into a new bitmap of the same size through a shader, cut to a
 * rounded rectangle, and shows that copy instead of the original.
 */
package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Shows the bitmap with its corners rounded by the given radius in pixels.
 */
public class RoundedCornerTransform implements Displayer {
    private final int radius;

    public RoundedCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        // ARGB_8888 has an alpha channel, so the corner pixels outside the rounded rectangle stay
        // transparent.
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        imageView.setImageBitmap(rounded);
    }
}
