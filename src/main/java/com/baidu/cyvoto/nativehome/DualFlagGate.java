/*
 * Holds two readiness flags and resets both once both are set and canFinish returns true. Each
 * setter and checkState posts a message, so the check runs later on the handler's looper rather
 * than inside the caller.
 */
package com.baidu.cyvoto.nativehome;

import android.os.Handler;
import android.os.Message;

/**
 * 两个标志都置位且canFinish()返回true时，清除两个标志
 */

public abstract class DualFlagGate {
    private boolean headerReady = false;
    private boolean contentReady = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the gate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (headerReady && contentReady && canFinish()) {
                clear();
            }
        }
    };

    public void setHeaderReady(boolean headerReady) {
        this.headerReady = headerReady;
        mHandler.sendEmptyMessage(0);
    }

    public void setContentReady(boolean contentReady) {
        this.contentReady = contentReady;
        mHandler.sendEmptyMessage(0);
    }

    private void clear() {
        this.contentReady = false;
        this.headerReady = false;
    }

    public void checkState() {
        mHandler.sendEmptyMessage(0);
    }

    public abstract boolean canFinish();
}
