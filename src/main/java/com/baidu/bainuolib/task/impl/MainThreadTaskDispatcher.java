/*
 * Runs each task at once or posts it to the main looper after its delay. Every instance shares one
 * static Handler. delayedTasks keeps, per task id, the latest DelayedTask, so that rescheduling or
 * removal can cancel its pending post. A fired DelayedTask runs its task, then calls removeTask on
 * the outer object, which reaches any subclass override.
 */
package com.baidu.bainuolib.task.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.baidu.bainuolib.task.Task;
import com.baidu.bainuolib.task.TaskDispatcher;

public class MainThreadTaskDispatcher implements TaskDispatcher {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SparseArray<DelayedTask> delayedTasks = new SparseArray<DelayedTask>();

    @Override
    public int addTask(Task task) {
        int taskId = 0;
        if (task != null) {
            // Only a delay of exactly 0 runs inline, on the caller's thread, which need not be the
            // main thread. Any other value, including the default -1, is posted.
            if (task.getMaxExecutionDelayMillis() == 0) {
                runTask(task);
            } else {
                scheduleDelayed(task);
            }
            taskId = task.getTaskId();
        }
        return taskId;
    }

    /**
     * Posts the task to the main thread after its delay, replacing an earlier one with the same id.
     */
    protected void scheduleDelayed(Task task) {
        if (task != null) {
            DelayedTask delayTask = new DelayedTask(task);
            DelayedTask old = delayedTasks.get(task.getTaskId());
            if (old != null) {
                mainHandler.removeCallbacks(old);
            }
            delayedTasks.put(task.getTaskId(), delayTask);
            // Handler treats a negative delay as 0, so a -1 delay runs as soon as the main queue
            // reaches it.
            mainHandler.postDelayed(delayTask, task.getMaxExecutionDelayMillis());
        }
    }

    /**
     * Returns -1 only when a non-null task has no Runnable; a null task or a finished run gives 0.
     * The Runnable runs on the calling thread.
     */
    public int runTask(Task task) {
        int ret = 0;
        if (task != null) {
            Runnable r = task.getRunnable();
            if (r != null) {
                r.run();
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    @Override
    public void removeTask(Task task) {
        if (task != null) {
            DelayedTask delayTask = delayedTasks.get(task.getTaskId());
            if (delayTask != null) {
                mainHandler.removeCallbacks(delayTask);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {

    }

    public class DelayedTask implements Runnable {

        private Task task;

        public DelayedTask(Task t) {
            task = t;
        }

        @Override
        public void run() {
            MainThreadTaskDispatcher.this.runTask(task);
            MainThreadTaskDispatcher.this.removeTask(task);
        }
    }
}
