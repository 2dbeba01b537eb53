/*
 * Runs or schedules work on the UI thread through a lazily created main-looper handler, and can
 * cancel that work. runOnUiOrPost runs a task immediately when already on the main thread, and
 * otherwise posts it to a handler the caller supplies.
 */
package com.baidu.bainuolib.util;

import android.os.Handler;
import android.os.Looper;

import com.baidu.android.common.logging.Log;
import com.baidu.bainuolib.app.BDApplication;

public class UiThreadHelper {

    private static final String TAG = UiThreadHelper.class.getSimpleName();

    /**
     * Created on first use and volatile, so other threads see it once it is set.
     */
    private static volatile Handler mainHandler;

    /**
     * 向UI或Handler线程执行Runnable任务
     * @param r        runnable任务
     * @param handler  handler代表的线程
     */
    public static void runOnUiOrPost(Runnable r, Handler handler) {
        if(r == null) {
            Log.w(TAG, "runnable is null");
            return;
        }
        
        //如果是UI线程，直接立即执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously on the caller's stack, so the handler argument is ignored in this
            // case.
            r.run();
            return;
        }
        
        //如果指定线程为空，直接返回
        if(handler == null) {
            Log.w(TAG, "ui handler is null");
            return;
        }

        //如果是Handler线程，post该runnable 任务
        handler.post(r);
    }

    /**
     * 向UI线程执行Runnable任务
     * @param r 要执行的Runnable对象
     */
    public static void runOnUiThread(Runnable r){
        runOnUiDelayed(r, 0);
    }

    /**
     * 向主线程post延时执行Runnable任务
     * @param r           要执行的Runnable对象
     * @param delayMills  向主线程post延时执行任务
     */
    public static void runOnUiDelayed(Runnable r, long delayMills){
        ensureMainHandler();
        // Even a zero delay queues the task rather than running it inline, unlike runOnUiOrPost.
        if (delayMills == 0) {
            mainHandler.post(r);
        } else {
            mainHandler.postDelayed(r, delayMills);
        }
    }

    private static void ensureMainHandler(){
        if (mainHandler == null) {
            mainHandler = new Handler(BDApplication.instance().getMainLooper());
        }
    }

    /**
     * 从UI线程中删除指定任务
     * @param r 要删除的Runnable对象
     */
    public static void cancelOnUi(Runnable r) {
        ensureMainHandler();
        // Removes only tasks posted through this class's handler. Tasks posted to the handler
        // given to runOnUiOrPost are unaffected.
        mainHandler.removeCallbacks(r);
    }
}
