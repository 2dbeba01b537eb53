/* Stand-in for the wallet SDK base's device helpers (com.baidu.apollon, not served). */
package com.baidu.apollon.utils;

import android.content.Context;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The device id: none is read here (a device identity, not rebuilt); the Android id stands for it. */
    public static String getImei(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getCUID(Context context) {
        return getImei(context);
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getTotalInternalMemorySize() {
        return android.os.Environment.getDataDirectory().getTotalSpace();
    }

    public static CPUInfo getSystemCPUInfo() {
        return new CPUInfo();
    }

    /** The CPU's description. */
    public static class CPUInfo {
        public String getCpuPath() {
            return String.valueOf(android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "");
        }
    }
}
