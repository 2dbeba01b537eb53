package com.baidu.rigel.widget.photo;

import android.view.View;

/**
 * A single tap on a photo view, at view coordinates.
 */
public interface ViewTapListener {
    void onViewTap(View view, float x, float y);
}
