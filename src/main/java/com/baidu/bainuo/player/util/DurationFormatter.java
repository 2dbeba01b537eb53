package com.baidu.bainuo.player.util;

import android.content.Context;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.NetworkUtil;

import java.util.Locale;

/**
 * A video's length as the lists show it, and the network checks that decide on auto play.
 */
public class DurationFormatter {

    /** mm:ss, or h:mm:ss from an hour on; negative counts as 0. */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtil.isWifiNetworkConnected(context);
    }

    public static boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(BNApplication.getInstance());
    }

    public static boolean isMobileNetwork() {
        return NetworkUtil.isMobileNetworkConnected(BNApplication.getInstance());
    }
}
