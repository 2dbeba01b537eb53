package com.baidu.searchbox.aps.base.utils;

import android.widget.Toast;

import com.baidu.searchbox.aps.base.PluginManager;

/**
 * Shows a toast of the host's context (CommonUtils.showToast posts it to the main thread).
 */
class ToastTask implements Runnable {
    private final String mText;
    private final int mDuration;

    ToastTask(String text, int duration) {
        mText = text;
        mDuration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(PluginManager.getAppContext(), mText, mDuration).show();
    }
}
