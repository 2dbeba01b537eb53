/*
 * Keeps two readiness flags and, after each change or an explicit requestCheck, re-evaluates them
 * on the handler's thread: when both flags are true and the subclass's canReset returns true, both
 * are cleared.
 */
package com.baidu.cyvoto.nativehome.travel;

import android.os.Handler;
import android.os.Message;

/**
 * <p/>
 * 两个状态的决断：两个状态都为true且canReset返回true时，清除所有状态
 */
public abstract class DualConditionGate {
    private boolean firstReady = false;
    private boolean secondReady = false;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so each
     * check runs later on that thread, not inside the setter that queued it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (firstReady && secondReady && canReset()) {
                clear();
            }
        }
    };

    public void setFirstReady(boolean firstReady) {
        this.firstReady = firstReady;
        mHandler.sendEmptyMessage(0);
    }

    public void setSecondReady(boolean secondReady) {
        this.secondReady = secondReady;
        mHandler.sendEmptyMessage(0);
    }

    private void clear() {
        secondReady = false;
        firstReady = false;
    }

    public void requestCheck() {
        mHandler.sendEmptyMessage(0);
    }

    public abstract boolean canReset();
}
