/*
 * Runs submitted Runnables on a shared pool of four threads. The pool is rebuilt if it has been
 * shut down.
 */
package com.baidu.cyvoto.component.utils;

import com.baidu.tuan.core.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行提交到ExecutorService的runnable
 */
public class ThreadPoolUtils {
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Replaces a null or shut-down pool, so a call to execute still finds a working executor.
     */
    private synchronized static void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(4);
        }
    }

    /**
     * run a runnable
     * @param runnable runnable
     */
    public static synchronized void execute(Runnable runnable) {
        // The Runnable's class name is logged before it is queued. A null Runnable therefore
        // throws here.
        Log.i("ThreadPool","execute:" + runnable.getClass().getName());
        ensureExecutor();
        executor.execute(runnable);
    }
}
