package com.baidu.cyvoto.component.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on a given handler's thread, or on the main thread when no handler is given.
 */
public class MainThreadUtil {

    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Always posts, so the task runs after the caller returns.
     */
    public static void post(Runnable task, Handler handler) {
        (handler != null ? handler : mainHandler()).post(task);
    }

    /**
     * Runs at once when already on the handler's thread, otherwise posts.
     */
    public static void runOnHandler(Runnable task, Handler handler) {
        Handler h = handler != null ? handler : mainHandler();
        if (Looper.myLooper() == h.getLooper()) {
            task.run();
        } else {
            h.post(task);
        }
    }

    public static void runOnHandler(Runnable task) {
        runOnHandler(task, null);
    }
}
