/*
 * Downloads a url into the image loader's disk cache and retries failed attempts until the retry
 * policy gives up or the request is cancelled. perform blocks, so it belongs on a worker thread.
 * It fails at once when the ImageLoader singleton has no disk cache.
 */
package com.baidu.rigel.net.request;

import com.baidu.rigel.imageloader.DiskCache;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.net.ErrorCallback;
import com.baidu.rigel.net.RequestError;
import com.baidu.rigel.net.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (a voice message, the smiley pack) into the image loader's disk cache under
 * its url; the success callback gets the cached file's path.
 */
public class FileRequest {
    final String url;
    final ResponseCallback callback;
    final ErrorCallback errorCallback;
    /**
     * Volatile, so a cancel from another thread reaches the retry loop; it is read only after a
     * failed attempt.
     */
    volatile boolean cancelled;
    private RequestRetryPolicy retryPolicy = new RequestRetryPolicy(10000, 0, 1f);

    public FileRequest(String url, ResponseCallback callback, ErrorCallback errorCallback) {
        this.url = url;
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    public void setRetryPolicy(RequestRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /** Runs on a worker thread; returns the cached file. */
    File perform() throws RequestError {
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        if (cache == null) {
            throw new RequestError();
        }
        while (true) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(retryPolicy.getCurrentTimeout());
                connection.setReadTimeout(retryPolicy.getCurrentTimeout());
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // save closes the stream itself, and the finally disconnects even when the
                    // status check throws.
                    cache.save(url, connection.getInputStream(), null);
                } finally {
                    connection.disconnect();
                }
                return cache.getFile(url);
            } catch (IOException e) {
                // Any IOException, a non-200 status included, ends in RequestError once the
                // request is cancelled or the policy refuses another try; otherwise the loop opens
                // a new connection.
                if (cancelled || !retryPolicy.retry()) {
                    throw new RequestError(e);
                }
            }
        }
    }
}
