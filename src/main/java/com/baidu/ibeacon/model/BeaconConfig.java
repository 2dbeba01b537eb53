package com.baidu.ibeacon.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The beacon SDK's settings, kept in its own preferences file.
 */
public final class BeaconConfig {
    private static final String PREFS = "ibeacon_config";

    private BeaconConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setCloudParams(Context context, String apiKey, String beaconLocationKey, String notificationIconNameKey) {
        prefs(context).edit().putString("api_key", apiKey).putString("beacon_location", beaconLocationKey)
                .putString("notification_icon", notificationIconNameKey).apply();
    }

    public static String getBeaconLocation(Context context) {
        return prefs(context).getString("beacon_location", null);
    }

    public static String getNotificationIconName(Context context) {
        return prefs(context).getString("notification_icon", null);
    }

    public static void setNotificationIconName(Context context, String name) {
        prefs(context).edit().putString("notification_icon", name).apply();
    }

    public static void setCuid(Context context, String cuid) {
        prefs(context).edit().putString("cuid", cuid).apply();
    }

    public static String getCuid(Context context) {
        return prefs(context).getString("cuid", "");
    }

    public static void setDebugMode(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    public static boolean isDebugMode(Context context) {
        return prefs(context).getBoolean("debug", false);
    }

    /** Whether notices may be shown; on unless turned off. */
    public static boolean isNtEnabled(Context context) {
        return prefs(context).getBoolean("nt_status", true);
    }

    public static void setNtStatus(Context context, boolean status) {
        prefs(context).edit().putBoolean("nt_status", status).apply();
    }

    /** Bluetooth is switched on for the user once; after that the user's choice stays. */
    public static boolean shouldOpenBluetooth(Context context) {
        return !prefs(context).getBoolean("bluetooth_opened", false);
    }

    public static void markBluetoothOpened(Context context) {
        prefs(context).edit().putBoolean("bluetooth_opened", true).apply();
    }

    /** Where the notices for nearby beacons are pulled from; none set means no pull. */
    public static String getPullUrl(Context context) {
        return prefs(context).getString("pull_url", null);
    }

    public static void setPullUrl(Context context, String url) {
        prefs(context).edit().putString("pull_url", url).apply();
    }

    /** The user's location as "longitude,latitude", sent with the shop Wi-Fi query. */
    public static String getLocation(Context context) {
        return prefs(context).getString("location", "");
    }

    public static void setLocation(Context context, String location) {
        prefs(context).edit().putString("location", location).apply();
    }
}
