package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;

/**
 * Runs on the main thread: shows a loaded bitmap in its view, unless the view has moved on to
 * another image, and tells the listener. A null bitmap shows the failure placeholder.
 */
class BitmapDisplayTask implements Runnable {
    private final Bitmap bitmap;
    private final LoadInfo loadInfo;

    BitmapDisplayTask(Bitmap bitmap, LoadInfo loadInfo) {
        this.bitmap = bitmap;
        this.loadInfo = loadInfo;
    }

    @Override
    public void run() {
        if (!loadInfo.isViewStillWanted()) {
            loadInfo.listener.onLoadingCancelled();
            return;
        }
        if (bitmap == null) {
            if (loadInfo.options.failResId != 0) {
                loadInfo.imageView.setImageResource(loadInfo.options.failResId);
            }
            loadInfo.listener.onLoadingFailed();
            return;
        }
        loadInfo.options.displayer.display(bitmap, loadInfo.imageView);
        loadInfo.listener.onLoadingComplete(bitmap);
    }
}
