/*
 * Turns a picture reference into a local file path for sharing. A null or empty string answers
 * null, and a path naming an existing file is answered as it is. Otherwise the URL's hash names a
 * file in the share_image cache folder, which is answered at once when present or else downloaded
 * on a new thread. Every answer, null for a failed download included, is posted to the main
 * thread, and none is posted without a listener.
 */
package com.baidu.bainuo.socialshare.imagecache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The share channels' picture cache: a picture to share is kept as a file under the cache folder
 * (share_image/), fetched once by its URL; a local path is handed on as it is. The listener hears
 * the file's path on the main thread, or null when the picture could not be had.
 */
public class ImageCacheManager {

    public interface OnPathLoadListener {
        void onPathReady(String path);
    }

    private static ImageCacheManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCacheManager getInstance(Context context) {
        // A call with a different application context builds a new instance in place of the old
        // one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageCacheManager(context);
        }
        return instance;
    }

    public void loadImage(final String url, final OnPathLoadListener listener) {
        if (url == null || url.length() == 0) {
            answer(null, listener);
            return;
        }
        if (new File(url).isFile()) {
            answer(url, listener);
            return;
        }
        // The name is the hex of String.hashCode plus ".img", e.g. a hash of 255 gives ff.img.
        final File file = new File(folder(), Integer.toHexString(url.hashCode()) + ".img");
        if (file.isFile()) {
            answer(file.getPath(), listener);
            return;
        }
        // Each cache miss starts its own thread, so two requests for one URL may download at the
        // same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(fetch(url, file) ? file.getPath() : null, listener);
            }
        }, "share-image").start();
    }

    /** The application's cache folder share_image. */
    private File folder() {
        return new File(context.getCacheDir(), "share_image");
    }

    private boolean fetch(String url, File file) {
        // The thread id keeps concurrent downloads of one URL in separate part files, and the
        // rename at the end puts the picture in place only once it is complete.
        File part = new File(file.getParentFile(), file.getName() + "." + Thread.currentThread().getId() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 gives false before a part file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            return part.renameTo(file);
        } catch (Exception e) {
            // On any exception the partial file is removed and the caller answers null.
            part.delete();
            return false;
        }
    }

    private void answer(final String path, final OnPathLoadListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPathReady(path);
            }
        });
    }
}
