package com.baidu.megapp.util;

/**
 * Stand-in for the plug-in host's switches (debug logging, plug-in call timing).
 */
public final class MegUtils {
    private static boolean debug;
    private static long callPluginSpeedTime;

    private MegUtils() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isCallPluginSpeedDebug() {
        return debug;
    }

    public static boolean isCallPluginSpeedLogUpload() {
        return false;
    }

    public static void setCallPluginSpeedTime(long time) {
        callPluginSpeedTime = time;
    }
}
