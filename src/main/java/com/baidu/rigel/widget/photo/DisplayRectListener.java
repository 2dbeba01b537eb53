package com.baidu.rigel.widget.photo;

import android.graphics.RectF;

/**
 * The rectangle a photo view shows its picture in, after each change.
 */
public interface DisplayRectListener {
    void onRectChanged(RectF rect);
}
