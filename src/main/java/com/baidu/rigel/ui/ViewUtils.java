package com.baidu.rigel.ui;

import android.view.View;

/**
 * Prepares a tapped view whose picture the next screen opens from.
 */
public class ViewUtils {
    /** Keeps the view's drawing so that it can be shown while the next screen opens. */
    public static void prepareSharedView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
    }
}
