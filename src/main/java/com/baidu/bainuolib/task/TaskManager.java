/*
 * Process-wide entry point that routes each task to the dispatcher registered for its type and
 * broadcasts command messages to every dispatcher. The private constructor fills the table once,
 * with only type 1, which maps to a GroupTaskHandler. addTask and removeTask drop tasks of any
 * other type without notice. dispatchMessage calls each handleMessage directly on the caller's
 * thread.
 */
package com.baidu.bainuolib.task;

import android.os.Message;
import android.util.SparseArray;

import com.baidu.bainuolib.task.impl.GroupTaskHandler;

public class TaskManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TaskManager sInstance;

    private SparseArray<TaskDispatcher> handlers = new SparseArray<TaskDispatcher>(4);

    public static TaskManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    private TaskManager() {
        handlers.put(1, new GroupTaskHandler());
    }

    public void addTask(Task task) {
        if (task != null) {
            TaskDispatcher taskHandler = handlers.get(task.getType());
            if (taskHandler != null) {
                taskHandler.addTask(task);
            }
        }
    }

    public void removeTask(Task task) {
        if (task != null) {
            TaskDispatcher taskHandler = handlers.get(task.getType());
            if (taskHandler != null) {
                taskHandler.removeTask(task);
            }
        }
    }

    public void sendMessage(int cmd, int types) {
        dispatchMessage(cmd, types, null);
    }

    /**
     * The Message only carries data and is never sent to a Handler: arg1 is the command, arg2 the
     * argument (GroupTaskHandler reads it as a priority) and obj the payload.
     */
    public void dispatchMessage(int cmd, int types, Object payload) {
        Message message = Message.obtain();
        message.arg1 = cmd;
        message.arg2 = types;
        message.obj = payload;
        int size = handlers.size();
        for (int i = 0; i < size; i++) {
            TaskDispatcher handler = handlers.valueAt(i);
            if (handler != null) {
                handler.handleMessage(message);
            }
        }
    }
}
