/*
 * Holds one Runnable in an AtomicReference so that it runs at most once for each time it is
 * stored. run takes it out atomically before executing it, and set or unRun replace or drop it.
 * RealTimeCallOnce adds a flag so that, once run has been called, anything passed to set executes
 * at once instead of waiting.
 */
package com.baidu.cyvoto.common;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 提供只执行一次runnable的容器。
 */
public class CallOnce implements Runnable {
    /**
     * Used by the empty factories as a placeholder whose run only writes a debug log.
     */
    private static final Runnable EMPTY_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            Log.d("CallOnce", "Run empty runnable, do nothing!");
        }
    };

    private final AtomicReference<Runnable> runnableRef;

    private CallOnce(Runnable runnable) {
        runnableRef = new AtomicReference<Runnable>();
        runnableRef.set(runnable);
    }

    /**
     * 根据 runnable 构造 CallOnce 实例。
     * 
     * @param runnable 实际的执行内容
     */
    public static CallOnce make(Runnable runnable) {
        return new CallOnce(runnable);
    }

    /**
     * 构造一个 EMPTY_RUNNABLE 的 CallOnce。
     */
    public static CallOnce makeEmpty() {
        return new CallOnce(EMPTY_RUNNABLE);
    }

    /**
     * 构造一个 EMPTY_RUNNABLE 的 RealTimeCallOnce。
     */
    public static CallOnce makeEmptyRealTimeCallOnce() {
        return new RealTimeCallOnce(EMPTY_RUNNABLE);
    }

    /**
     * {@link #run()}方法此处是取出并清空 runnableRef 中的 runnable，不为空时执行。实现的是 {@link Runnable}
     * 的接口。
     */
    @Override
    public void run() {
        // getAndSet empties the slot before running, so of concurrent callers only one gets the
        // runnable, and later calls find null until set stores another.
        Runnable runnable = runnableRef.getAndSet(null);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 丢弃当前 runnable。将内容置为空。
     */
    public void unRun() {
        Runnable oldRunnable = runnableRef.getAndSet(null);
        if (oldRunnable != null) {
            Log.d("CallOnce", "unRun, dispose the old runnable!");
        }
    }

    /**
     * 设置一个新的 runnable 到容器中。
     * 
     * @param runnable 新的 runnable 实例
     */
    public void set(Runnable runnable) {
        Runnable oldRunnable = runnableRef.getAndSet(runnable);
        if (oldRunnable != null) {
            Log.d("CallOnce", "setRunnable, dispose the old runnable!");
        }
    }

    /**
     * 返回当前容器中的 runnable。
     */
    public Runnable get() {
        return runnableRef.get();
    }

    /* 
     * 提供实时性的回调容器。即放入新任务时判断当前是否已执行过run方法，如果是则直接执行。
     */
    public static class RealTimeCallOnce extends CallOnce {
        private volatile boolean running;

        private RealTimeCallOnce(Runnable runnable) {
            super(runnable);
            running = false;
        }

        /**
         * 先将当前 RealTimeCallOnce 置为正在运行的状态，再执行容器中的 runnable。
         */
        @Override
        public void run() {
            // The flag is raised before the stored runnable executes, so a set made from inside
            // it, or from another thread meanwhile, runs right away.
            running = true;
            super.run();
        }

        /**
         * 丢弃当前的runnable，并将RealTimeCallOnce状态改为非执行中的状态
         */
        @Override
        public void unRun() {
            // The set(null) below goes through the override with running already false, so it
            // simply clears the slot, and later runnables wait for the next run.
            running = false;
            set(null);
        }

        @Override
        public void set(Runnable runnable) {

            // Example: after run(), set(r) calls r.run() on the caller's thread and leaves the
            // slot empty; a null argument falls through to the else branch and clears it.
            if (running && runnable != null) {
                runnable.run();
                // already run, clear the container
                super.set(null);
            } else {
                super.set(runnable);
            }

        }
    }
}
