/*
 * Stateless static helpers. The two argument checks throw or else return their input, so they can
 * be used inline. The readings of network type, screen size and OS release come from the given
 * Context or Build.
 */
package com.baidu.lbs.waimai.antispam.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Argument checks and small device readings of the anti-spam SDK.
 */
public final class CompStorage {
    private CompStorage() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String checkNotEmpty(String value, String message) {
        if (isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    /**
     * Whitespace-only counts as empty, so checkNotEmpty also rejects "  ".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** The active network's type (ConnectivityManager.TYPE_*), -1 without one. */
    public static int getNetworkStatus(Context context) {
        // A null ConnectivityManager is treated as no network rather than throwing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1, e.g. a Wi-Fi still connecting.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** "width*height" in pixels. */
    public static String getScreenInfo(Context context) {
        // The pixel sizes follow the current orientation of the resources' display metrics.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
