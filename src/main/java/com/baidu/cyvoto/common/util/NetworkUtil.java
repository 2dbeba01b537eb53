/*
 * Tells whether the device has a connected active network, and of which ConnectivityManager type,
 * through getActiveNetworkInfo. A null context or a missing service counts as no network: the
 * checks return false and the type is -1. isConnected, isNetWorkOk and isNetworkConnected return
 * the same result as isOnline.
 */
package com.baidu.cyvoto.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, read from ConnectivityManager.
 */
public class NetworkUtil {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    public static boolean isNetWorkOk(Context context) {
        return isOnline(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isOnline(context);
    }

    /** The ConnectivityManager type of the active network, -1 without one. */
    public static int getActiveNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is present but not yet connected counts as none.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isWifiNetworkConnected(Context context) {
        return getActiveNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetworkConnected(Context context) {
        return getActiveNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isHttps(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }
}
