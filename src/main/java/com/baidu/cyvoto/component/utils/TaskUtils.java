package com.baidu.cyvoto.component.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on a handler's thread: at once when the caller is on it, else posted to it. */
public final class TaskUtils {
    private TaskUtils() {
    }

    public static void execute(Runnable task, Handler handler) {
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
