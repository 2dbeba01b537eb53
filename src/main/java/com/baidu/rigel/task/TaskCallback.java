package com.baidu.rigel.task;

/**
 * Told when a task (the picture page's opening transition) starts and ends.
 */
public interface TaskCallback {
    void onStart();

    void onComplete();
}
