package com.baidu.ibeacon.wifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wakes the WifiConnector waiting for a scan when its results are there, and unregisters.
 */
final class ScanResultReceiver extends BroadcastReceiver {

    ScanResultReceiver(byte unused) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception ignored) {
        }
        synchronized (this) {
            notifyAll();
        }
    }
}
