/*
 * Keeps one lazily created shared instance and a static callback. release notifies the callback if
 * one is set, then reset clears both, so a later getInstance builds a new instance and the
 * callback must be set again.
 */
package com.baidu.cyvoto.mine.remain;

public class RemainMoneyManager {

    private static RemainCallback watcher = null;

    private static RemainMoneyManager instance = null;

    public void release() {
        if (watcher != null) {
            watcher.onRemainAction();
        }
        reset();
    }

    public static RemainMoneyManager getInstance() {
        if (instance == null) {
            instance = new RemainMoneyManager();
        }
        return instance;
    }

    public static void setWatcher(RemainCallback callback) {
        RemainMoneyManager.watcher = callback;
    }

    public void reset() {
        watcher = null;
        instance = null;
    }
}
