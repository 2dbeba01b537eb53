/*
 * Checks each message against LEVEL, then passes it to android.util.Log at the same priority.
 * Overloads without a tag use DEFAULT_TAG, and those with a Throwable pass it on so its stack
 * trace is logged. LEVEL starts at Integer.MAX_VALUE, so nothing is written until some code lowers
 * it; TraceToolkit relies on the same isLoggable check.
 */
package com.baidu.tuan.core.util;

/**
 * The app's log: messages at or above {@link #LEVEL} go to android.util.Log. LEVEL uses the
 * android.util.Log priorities (2 verbose ... 6 error); Integer.MAX_VALUE turns logging off.
 */
public class Log {

    /**
     * Tag used by the one-argument overloads.
     */
    private static final String DEFAULT_TAG = "bainuo";

    /**
     * Public and mutable: setting it to android.util.Log.DEBUG (3) lets through debug, info, warn
     * and error but not verbose.
     */
    public static int LEVEL = Integer.MAX_VALUE;

    /**
     * With LEVEL 4 (INFO), WARN (5) gives true and DEBUG (3) gives false.
     */
    public static boolean isLoggable(int level) {
        return level >= LEVEL;
    }

    public static void v(String tag, String msg) {
        if (isLoggable(android.util.Log.VERBOSE)) {
            // String.valueOf writes a null message as the text "null".
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLoggable(android.util.Log.DEBUG)) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (isLoggable(android.util.Log.DEBUG)) {
            android.util.Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(android.util.Log.INFO)) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        if (isLoggable(android.util.Log.INFO)) {
            android.util.Log.i(tag, String.valueOf(msg), t);
        }
    }

    public static void w(String tag, String msg) {
        if (isLoggable(android.util.Log.WARN)) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (isLoggable(android.util.Log.WARN)) {
            android.util.Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, String msg) {
        if (isLoggable(android.util.Log.ERROR)) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLoggable(android.util.Log.ERROR)) {
            android.util.Log.e(tag, String.valueOf(msg), t);
        }
    }

    /**
     * Not checked against LEVEL: it only formats the trace, whatever the level.
     */
    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
