/*
 * Loads a native library once, when the class is initialized, and publishes in nativeLoaded
 * whether both the load and the call to a() succeeded. Any Throwable during either step leaves it
 * false.
 */
package com.baidu.ibeacon.wifi.util;

import com.baidu.ibeacon.util.BeaconLog;

public class NativeTool {

    private static final String className = NativeTool.class.getName();

    static {
        boolean success = false;

        try {
           System.loadLibrary("bl_1.0.0");
           success = a();
        } catch (Throwable t) {
            BeaconLog.d(className, "failed to load native tool");
        }

        nativeLoaded = success;
    }

    private static native boolean a();
    public static native String ne(byte [] data);

    public static final boolean nativeLoaded;
}
