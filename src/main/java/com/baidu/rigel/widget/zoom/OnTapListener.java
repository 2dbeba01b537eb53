package com.baidu.rigel.widget.zoom;

import android.view.View;

/**
 * A single tap on the zoomed picture, at view coordinates.
 */
public interface OnTapListener {
    void onTap(View view, float x, float y);
}
