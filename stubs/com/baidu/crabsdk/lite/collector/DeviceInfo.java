package com.baidu.crabsdk.lite.collector;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.baidu.crabsdk.lite.CrabLite;

/** Stand-in for the crash SDK's (not served) device collector: battery level and the device's names. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getBatteryRate(String appKey) {
        Intent battery = CrabLite.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level < 0 || scale <= 0 ? "" : level * 100 / scale + "%";
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.FINGERPRINT;
    }
}
