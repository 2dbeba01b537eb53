package com.baidu.searchbox.aps.base.ui;

import android.content.Context;
import android.content.Intent;

import com.baidu.searchbox.aps.base.utils.CommonUtils;

/**
 * Shows a Builder's dialog: keeps the builder under a key of its own and starts the builder's
 * dialog activity with that key (PluginActivityDialog takes it back in onCreate).
 */
class ShowDialogRunnable implements Runnable {
    private final PluginActivityDialog.Builder mBuilder;
    private final Context mContext;

    ShowDialogRunnable(PluginActivityDialog.Builder builder, Context context, boolean delayUntilCurrentDialogDismiss) {
        mBuilder = builder;
        mContext = context;
    }

    @Override
    public void run() {
        String key = String.valueOf(System.identityHashCode(mBuilder)) + "_" + System.nanoTime();
        PluginActivityDialog.Builder.putBuilder(key, mBuilder);
        Intent intent = new Intent(mContext, mBuilder.activityClass);
        intent.putExtra(PluginActivityDialog.BUILDER_EXTRA, key);
        CommonUtils.startActivitySafely(mContext, intent);
    }
}
