/*
 * Filters log output by one level shared by the whole process. Each method checks its fixed
 * priority against that level and only then forwards to android.util.Log, so setLevel changes
 * filtering for later calls from any class.
 */
package com.baidu.ultranet;

/**
 * UltraNet's log: android.util.Log behind a level. Levels are android.util.Log's (2 VERBOSE ..
 * 6 ERROR); messages below the level are dropped. The default level is WARN.
 */
public final class Log {

    private static int level = android.util.Log.WARN;

    private Log() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static boolean isLoggable(int priority) {
        // A priority passes when it is at or above the level; with the default WARN (5), a DEBUG
        // (3) message is dropped and an ERROR (6) message passes.
        return priority >= level;
    }

    public static void v(String tag, String msg) {
        if (isLoggable(android.util.Log.VERBOSE)) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable(android.util.Log.DEBUG)) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(android.util.Log.INFO)) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLoggable(android.util.Log.WARN)) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.WARN)) {
            android.util.Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (isLoggable(android.util.Log.ERROR)) {
            android.util.Log.e(tag, msg);
        }
    }
}
