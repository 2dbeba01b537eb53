/*
 * Whoever waits on this receiver's monitor is woken, all at once, by each network-state broadcast
 * carrying connected NetworkInfo. Broadcasts without info, or reporting not connected, are
 * ignored.
 */
package com.baidu.ibeacon.wifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Wakes the WifiConnector waiting for a connection once Wi-Fi reports connected.
 */
final class ConnectStateReceiver extends BroadcastReceiver {
    int networkId = -1;
    boolean registered;

    ConnectStateReceiver(byte unused) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null && info.isConnected()) {
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
