package com.baidu.tuan.core.util;

/**
 * Whether the pages' load traces are logged: with verbose logging on.
 */
public class TraceToolkit {

    public static boolean isLogTraceEnabled() {
        return Log.isLoggable(android.util.Log.VERBOSE);
    }
}
