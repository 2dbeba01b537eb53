package com.lenovo.appsdk.util;

import android.os.Build;

import java.util.Locale;

/**
 * What the device is, for choosing a fingerprint implementation and the FIDO client checks.
 */
public final class Compatibility {
    private Compatibility() {
    }

    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    private static boolean isLenovo() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("lenovo");
    }

    public static boolean isK52() {
        return isLenovo() && getModel().toUpperCase(Locale.US).contains("K52");
    }

    public static boolean isZ1() {
        return getModel().toUpperCase(Locale.US).contains("Z1");
    }

    public static boolean isP1() {
        return isLenovo() && getModel().toUpperCase(Locale.US).contains("P1");
    }

    public static boolean isSamsungDevice() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    }

    /** Lenovo's own FIDO client keeps a local list of the apps it serves. */
    public static boolean isLocalWhitePaper() {
        return isLenovo();
    }
}
