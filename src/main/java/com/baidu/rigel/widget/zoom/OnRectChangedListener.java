package com.baidu.rigel.widget.zoom;

import android.graphics.RectF;

/**
 * The shown picture's rectangle after each zoom or move.
 */
public interface OnRectChangedListener {
    void onRectChanged(RectF rect);
}
