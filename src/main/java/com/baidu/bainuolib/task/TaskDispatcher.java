/*
 * Contract each per-type dispatcher meets so that TaskManager can route tasks and broadcast
 * messages to it.
 */
package com.baidu.bainuolib.task;

import android.os.Message;

public interface TaskDispatcher {

    public int addTask(Task task);

    public void removeTask(Task task);

    public void handleMessage(Message message);

}
