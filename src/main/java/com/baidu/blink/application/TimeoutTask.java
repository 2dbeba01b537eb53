package com.baidu.blink.application;

/**
 * A timeout callback that does not need the id it was registered under.
 */
public abstract class TimeoutTask implements TimeoutManger.TimeoutCallback {

    public abstract void onTimeout();

    @Override
    public void timeout(long msgId) {
        onTimeout();
    }
}
