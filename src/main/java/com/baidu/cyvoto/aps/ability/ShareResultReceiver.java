package com.baidu.cyvoto.aps.ability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.searchbox.plugin.api.SharePluginManager;

/**
 * The share result that a share channel broadcasts (com.baidu.baidnuo.sharesuccess / sharefail),
 * told to the plug-in's listener once; then the receiver goes.
 */
class ShareResultReceiver extends BroadcastReceiver {
    final ShareAbility ability;
    final SharePluginManager.PluginShareResultListener listener;

    ShareResultReceiver(ShareAbility ability, SharePluginManager.PluginShareResultListener listener) {
        this.ability = ability;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        if (listener == null) {
            return;
        }
        if ("com.baidu.baidnuo.sharesuccess".equals(intent.getAction())) {
            listener.onComplete(null);
        } else {
            listener.onError(null);
        }
    }
}
