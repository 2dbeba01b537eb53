/*
 * Runs background tasks on a shared pool of four threads. Each submission logs the task's class
 * name, and the pool is rebuilt first if it is missing or shut down.
 */
package com.baidu.bainuolib.util;

import com.baidu.tuan.core.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    public synchronized static void execute(Runnable task) {
        Log.i("ThreadPool", "execute:" + task.getClass().getName());
        ensureExecutor();
        executor.execute(task);
    }

    private static synchronized void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(4);
        }
    }

}
