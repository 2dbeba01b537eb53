package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view.
 */
public interface Displayer {
    void display(Bitmap bitmap, ImageView imageView);
}
