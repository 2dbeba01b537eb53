package com.baidu.tuan.core.util;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * The app's one background thread with a looper, for light work off the main thread; started on
 * first use.
 */
public class Daemon {

    private static HandlerThread thread;

    public static synchronized Looper looper() {
        if (thread == null) {
            thread = new HandlerThread("daemon", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
        }
        return thread.getLooper();
    }
}
