package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.baidu.rigel.cache.CopyCancelCheck;
import com.baidu.rigel.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * Loads one image off the main thread: from the disk cache when its file is there, else from its
 * uri (kept in the disk cache when the options say so, or when a progress listener is told how much
 * of the download is saved), decoded for the target size, put in the memory cache and handed to
 * BitmapDisplayTask on the main thread.
 */
class LoadAndDisplayTask implements Runnable, CopyCancelCheck {
    private final ImageLoaderConfiguration configuration;
    private final LoadInfo loadInfo;
    private final Handler handler;
    private final ExecutorService taskExecutor;

    LoadAndDisplayTask(ImageLoaderConfiguration configuration, LoadInfo loadInfo, Handler handler,
            ExecutorService taskExecutor) {
        this.configuration = configuration;
        this.loadInfo = loadInfo;
        this.handler = handler;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void run() {
        if (!loadInfo.isViewStillWanted()) {
            return;
        }
        File cached = configuration.diskCache.getFile(loadInfo.uri);
        if (cached != null && cached.exists()) {
            deliver(decode("file://" + cached.getAbsolutePath()));
            return;
        }
        taskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                loadInfo.uriLock.lock();
                try {
                    String source = loadInfo.uri;
                    if ((loadInfo.options.cacheOnDisk || loadInfo.progressListener != null) && !source.startsWith("file")) {
                        File file = configuration.diskCache.getFile(source);
                        if (!file.exists()) {
                            configuration.diskCache.save(source, configuration.imageDownloader.getStream(source), LoadAndDisplayTask.this);
                        }
                        if (file.exists()) {
                            source = "file://" + file.getAbsolutePath();
                        }
                    } else if (source.startsWith("/")) {
                        source = "file://" + source;
                    }
                    deliver(decode(source));
                } catch (IOException e) {
                    Logger.error("ImageLoader", loadInfo.uri + " " + e);
                    deliver(null);
                } finally {
                    loadInfo.uriLock.unlock();
                }
            }
        });
    }

    /** The download saved so far, told on the main thread; it goes on while a view wants the image. */
    @Override
    public boolean isCancelled(final int copied, final int total) {
        if (loadInfo.progressListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadInfo.isViewStillWanted()) {
                        loadInfo.progressListener.onProgressUpdate(loadInfo.cacheKey, loadInfo.imageView, copied, total);
                    }
                }
            });
        }
        return !loadInfo.isViewStillWanted();
    }

    private Bitmap decode(String source) {
        try {
            String uri = source.startsWith("/") ? "file://" + source : source;
            Bitmap bitmap = new BitmapDecoder2(uri, configuration.imageDownloader, loadInfo.options)
                    .decode(loadInfo.targetSize, 1, 1);
            if (bitmap != null && loadInfo.options.cacheInMemory) {
                configuration.memoryCache.put(loadInfo.cacheKey, bitmap);
            }
            return bitmap;
        } catch (IOException e) {
            Logger.error("ImageLoader", source + " " + e);
            return null;
        }
    }

    private void deliver(Bitmap bitmap) {
        handler.post(new BitmapDisplayTask(bitmap, loadInfo));
    }
}
