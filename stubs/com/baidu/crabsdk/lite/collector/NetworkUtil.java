package com.baidu.crabsdk.lite.collector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.crabsdk.lite.CrabLite;

/** Stand-in for the crash SDK's (not served) network check: WIFI, MOBILE, NONE or UNKNOWN. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static String getNetworkType() {
        Context context = CrabLite.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "UNKNOWN";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "UNKNOWN";
    }
}
