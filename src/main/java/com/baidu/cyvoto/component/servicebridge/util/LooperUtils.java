package com.baidu.cyvoto.component.servicebridge.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on a looper's thread: directly when already there, else posted to it.
 */
public class LooperUtils {

    public static void runOn(Looper looper, Runnable task) {
        if (Looper.myLooper() == looper) {
            task.run();
        } else {
            new Handler(looper).post(task);
        }
    }
}
