/*
 * A one-shot broadcast receiver for one package. A matching notice unregisters it from the
 * application context and then reports success to the callback.
 */
package com.baidu.megapp.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.megapp.MegappRegistry;

/**
 * Waits for the host's "target loaded" broadcast of one plug-in, answers the callback once and
 * unregisters.
 */
class TargetLoadedReceiver extends BroadcastReceiver {
    private final String packageName;
    private final INewTargetLoadedCallBack callBack;

    TargetLoadedReceiver(String packageName, INewTargetLoadedCallBack callBack) {
        this.packageName = packageName;
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Notices for other packages, or with no package extra, return early and leave the
        // receiver registered.
        if (!packageName.equals(intent.getStringExtra(MegappRegistry.EXTRA_PACKAGE))) {
            return;
        }
        try {
            // If the receiver is already unregistered, the exception is swallowed so the callback
            // still runs.
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
        callBack.onTargetLoaded(TargetActivator.STATUS_CODE_SUCCESS, packageName);
    }
}
