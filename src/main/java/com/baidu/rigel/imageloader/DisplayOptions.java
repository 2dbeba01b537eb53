package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;

/**
 * How one image is shown: placeholders while loading, when empty and on failure, whether it is
 * kept in memory and on disk, the decoding config and the displayer.
 */
public class DisplayOptions {
    final int stubResId;
    final int emptyResId;
    final int failResId;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Bitmap.Config bitmapConfig;
    final Displayer displayer;

    DisplayOptions(DisplayOptionsBuilder builder) {
        this.stubResId = builder.stubResId;
        this.emptyResId = builder.emptyResId;
        this.failResId = builder.failResId;
        this.cacheInMemory = builder.cacheInMemory;
        this.cacheOnDisk = builder.cacheOnDisk;
        this.bitmapConfig = builder.bitmapConfig;
        this.displayer = builder.displayer;
    }

    public static DisplayOptions defaultOptions() {
        return new DisplayOptionsBuilder().build();
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }
}
