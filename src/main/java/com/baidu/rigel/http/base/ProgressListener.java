package com.baidu.rigel.http.base;

/**
 * Told on the main thread how much of an upload's body has been written.
 */
public interface ProgressListener {
    default void onProgress(long written, long total) {
    }
}
