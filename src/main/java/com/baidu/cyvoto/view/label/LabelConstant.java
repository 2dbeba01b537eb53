/*
 * Holds the label metrics and paint derived once from app resources, plus the shared bitmap cache
 * used by the label drawables. The text paint is configured before its font metrics are read, so
 * the label height follows the configured text size.
 */
package com.baidu.cyvoto.view.label;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.alvatix.R;

class LabelConstant {

    final LruCache<Object, Bitmap> bitmapCache;
    final float textSize;
    final int textColor;
    final Paint paint;
    final int minWidth;
    final int minHeight;
    final int horizontalPadding = 5;
    final int verticalPadding = 0;
    final int cornerRadius = 16;
    final int textHeight;
    final int labelHeight;
    final Paint.FontMetrics fontMetrics;

    LabelConstant(Context context) {
        paint = new Paint();

        final Resources resources = context.getResources();
        textSize = resources.getDimensionPixelSize(R.dimen.groupon_special_label_text_size);
        minWidth = resources.getDimensionPixelSize(R.dimen.groupon_special_label_min_width);
        minHeight = resources.getDimensionPixelSize(R.dimen.groupon_special_label_min_height);
        textColor = resources.getColor(R.color.groupon_special_lable);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        fontMetrics = paint.getFontMetrics();
        // Text height is the font's ascent-to-descent span rounded up, e.g. a span of 13.2 pixels
        // gives 14.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // Label height is the text height plus vertical padding, raised to minHeight when smaller,
        // e.g. text 14 with minHeight 20 gives 20.
        labelHeight = (textHeight + verticalPadding < minHeight) ? minHeight : textHeight + verticalPadding;

        // sizeOf reports bytes, so this caps the cache at one megabyte of bitmap data.
        int maxMemory = 1024 * 1024;

        bitmapCache = new LruCache<Object, Bitmap>(maxMemory) {

            @Override
            protected int sizeOf(Object key, Bitmap value) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return value.getAllocationByteCount();
                } else {
                    return value.getHeight() * value.getRowBytes();
                }
            }

            @Override
            protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
                // Below Honeycomb, bitmaps leaving the cache are recycled at once; on later
                // versions they are only dropped from the cache.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    if (oldValue != null)
                        oldValue.recycle();
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }
}
