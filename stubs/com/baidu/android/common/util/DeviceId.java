package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the device id helper of Baidu's common SDK (not served): an id of this install,
 * from ANDROID_ID, else a random id kept in the app's preferences.
 */
public class DeviceId {

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
