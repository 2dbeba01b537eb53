/*
 * Creates ARGB_4444 bitmaps, at two bytes per pixel, with a debug log of the size, and recycles a
 * bitmap only when it is not already recycled.
 */
package com.baidu.cyvoto.view.label;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 
 * create and recycle bitmaps.
 *
 */

class BitmapCreator {

    static void recycle(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    static Bitmap createBitmap(int width, int height) {
        Log.d("Label", "create bitmap " + width + " * " + height);
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    }

}
