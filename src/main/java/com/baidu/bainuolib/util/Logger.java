package com.baidu.bainuolib.util;

/**
 * Both methods ignore their arguments, so nothing is logged.
 */
public class Logger {

    public static void logError(String msg, Throwable e) {
    }

    public static void logd(String msg) {
    }
}
