/*
 * Takes one battery broadcast and copies its level, status and voltage extras into a BatteryInfo.
 * It stores that as JSON through DeviceUtil.saveBatteryInfo, then unregisters itself from the
 * EnvInfo context so it handles a single update.
 */
package com.baidu.cyvoto.component.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.cyvoto.component.common.EnvInfo;

public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so absent extras are saved as 0.
        int status = bundle.getInt("status");

        BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.setBatteryLevel(bundle.getInt("level"));
        batteryInfo.setBatteryStatus(status);
        batteryInfo.setBatteryVoltage(bundle.getInt("voltage"));
        DeviceUtil.saveBatteryInfo(context, batteryInfo);
        try {
            // If this instance was not registered on that context, unregistering throws
            // IllegalArgumentException, which is only logged.
            EnvInfo.getContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Log.e(getClass().getSimpleName(), "---onReceive---" + e.getMessage());
        }
    }
}
