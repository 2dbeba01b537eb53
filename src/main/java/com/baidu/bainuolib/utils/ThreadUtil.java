package com.baidu.bainuolib.utils;

import android.os.Looper;

public class ThreadUtil {
    /**
     * Throws unless called on the main thread, for work that touches views.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }
}
