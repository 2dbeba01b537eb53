package com.baidu.cyvoto.datasource.loader;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Task executor based on Looper's thread.
 */
public class LooperExecutor extends HandlerThread implements TaskExecutor {

    private Handler handler = null;
    private ConcurrentHashMap<Integer, Task> pendingTasks = new ConcurrentHashMap<Integer, TaskExecutor.Task>();

    public LooperExecutor() {
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND.
        super("LooperThreadExecutor", 10);
    }

    public boolean init() {
        start();
        // The Handler binds to this thread's looper, so posted tasks run here. getLooper waits until
        // the looper is prepared: a task scheduled right after init is posted, not left pending.
        handler = new Handler(getLooper());
        return true;
    }

    @Override
    public int schedule(Task task) {
        int taskId = IdGenerator.nextId();
        // The task is registered before posting, so cancel can find it before it runs.
        pendingTasks.put(taskId, task);
        if (task != null) {
            task.setId(taskId);
        }
        if (handler != null) {
            handler.post(new PostedTask(taskId));
        }
        return taskId;
    }

    @Override
    public boolean cancel(int taskId) {
        Task task = pendingTasks.remove(taskId);
        if (task != null) {
            // A cancelled task is notified with a null result instead of running.
            task.onComplete(null);
            return true;
        }
        return false;
    }

    private class PostedTask implements Runnable {

        private int taskId = -1;

        PostedTask(int id) {
            taskId = id;
        }

        @Override
        public void run() {
            // Whichever of cancel or run removes the task first wins; the other sees null, so a
            // task never both runs and is cancelled.
            Task task = pendingTasks.remove(taskId);
            if (task != null) {
                task.run();
            }
        }
    }
}
