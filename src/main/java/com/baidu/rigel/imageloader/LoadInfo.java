package com.baidu.rigel.imageloader;

import android.widget.ImageView;

import com.baidu.rigel.cache.ImageLoadingListener;
import com.baidu.rigel.cache.ImageProgressListener;

import java.util.concurrent.locks.ReentrantLock;

/**
 * One display request: what to load, for which view, at which size, how, and whom to tell.
 */
class LoadInfo {
    final String uri;
    final String cacheKey;
    final ImageView imageView;
    final ImageSize targetSize;
    final DisplayOptions options;
    final ImageLoadingListener listener;
    final ImageProgressListener progressListener;
    final ReentrantLock uriLock;

    LoadInfo(String uri, ImageView imageView, ImageSize targetSize, DisplayOptions options,
            ImageLoadingListener listener, ImageProgressListener progressListener, ReentrantLock uriLock) {
        this.uri = uri;
        this.cacheKey = CacheKeyFactory.generateKey(uri, targetSize);
        this.imageView = imageView;
        this.targetSize = targetSize;
        this.options = options;
        this.listener = listener;
        this.progressListener = progressListener;
        this.uriLock = uriLock;
    }

    /** False once the view was given another image, or none. */
    boolean isViewStillWanted() {
        return cacheKey.equals(ImageLoader.getInstance().getUrlForView(imageView));
    }
}
