/*
 * Receives the outcome of an image load; only completion carries the loaded bitmap.
 */
package com.baidu.rigel.cache;

import android.graphics.Bitmap;

public interface ImageLoadingListener {

    void onLoadingStarted();
    
    void onLoadingFailed();

    void onLoadingComplete(Bitmap loadedImage);
    
    void onLoadingCancelled();
}
