package com.baidu.cyvoto.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.request.NetworkStatus;

/**
 * Starts the offline upload only for a Wi-Fi state or Wi-Fi network state broadcast while the current network is Wi-Fi.
 * Other actions are ignored.
 */
public class NetworkChangedReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((WifiManager.WIFI_STATE_CHANGED_ACTION.equalsIgnoreCase(action) ||
                WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) &&
                HttpHelper.getNetworkType() == NetworkStatus.WIFI) {
            CommentOffLineUploadService.startService(context);
        }
    }
}
