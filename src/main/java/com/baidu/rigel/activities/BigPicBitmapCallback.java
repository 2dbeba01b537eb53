/*
 * Takes the full-size image once it has loaded and passes it to the big picture screen for
 * display.
 */
package com.baidu.rigel.activities;

import android.graphics.Bitmap;

import com.baidu.rigel.cache.EmptyImageLoadingListener;

/**
 * 获取bitmap后显示
 * 
 */
class BigPicBitmapCallback extends EmptyImageLoadingListener {

    final DisplayBigPicActivity activity;

    BigPicBitmapCallback(DisplayBigPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(Bitmap loadedImage) {
        super.onLoadingComplete(loadedImage);
        // A null bitmap, or one that is already recycled, is dropped without a call. Drawing a
        // recycled bitmap throws.
        if (loadedImage != null) {
            if (!loadedImage.isRecycled()) {
                this.activity.showBitmap(loadedImage);
            }
        }
    }

}
