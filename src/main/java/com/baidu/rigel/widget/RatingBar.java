package com.baidu.rigel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled up to the score (0 to 5, halves shown as half stars).
 */
public class RatingBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float star;

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(5, star));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() / 5f, getHeight());
        for (int i = 0; i < 5; i++) {
            float left = i * size;
            paint.setColor(0xFFDDDDDD);
            canvas.drawRect(left + 1, 1, left + size - 1, size - 1, paint);
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                paint.setColor(0xFFFF9800);
                canvas.drawRect(left + 1, 1, left + 1 + (size - 2) * fill, size - 1, paint);
            }
        }
    }
}
