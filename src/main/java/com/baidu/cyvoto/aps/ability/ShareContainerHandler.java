package com.baidu.cyvoto.aps.ability;

import android.os.Handler;
import android.os.Message;

/**
 * The share's end as ShareHelper's result listener sends it (-1360338706 shared, -1360338705
 * failed, -1360338704 cancelled): told to the plug-in's listener, and the container page closes.
 */
class ShareContainerHandler extends Handler {
    final ShareContainerActivity activity;

    ShareContainerHandler(ShareContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        com.baidu.searchbox.plugin.api.SharePluginManager.PluginShareResultListener listener =
                ShareContainerActivity.shareResultListener;
        if (listener != null) {
            if (msg.what == -1360338706) {
                listener.onComplete(null);
            } else if (msg.what == -1360338705) {
                listener.onError(null);
            } else if (msg.what == -1360338704) {
                listener.onCancel(null);
            } else {
                return;
            }
        }
        activity.finish();
    }
}
