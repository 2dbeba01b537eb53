package com.baidu.ibeacon.util;

import android.content.Context;
import android.os.Build;

import com.baidu.ibeacon.base.IBeacon;
import com.baidu.ibeacon.stats.BeaconStatsSender;

import org.json.JSONObject;

import java.util.List;

/**
 * Decides whether the beacon SDK runs at all and whether a notice may be shown, and reports the
 * SDK's events.
 */
public final class BeaconGuard {
    private BeaconGuard() {
    }

    /** Beacons are Bluetooth LE, which Android has from 4.3 (API 18). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** A notice needs at least one beacon nearby. */
    public static boolean shouldNotify(Context context, List beacons) {
        if (beacons == null) {
            return false;
        }
        for (Object beacon : beacons) {
            if (beacon instanceof IBeacon) {
                return true;
            }
        }
        return false;
    }

    public static void reportEvent(Context context, String action, int type, int tid) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("notify_type", String.valueOf(type));
            json.put("notify_id", String.valueOf(tid));
            json.put("date", String.valueOf(System.currentTimeMillis() / 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BeaconStatsSender sender = new BeaconStatsSender(context);
        sender.prepare(context, json);
        sender.execute(null);
    }
}
