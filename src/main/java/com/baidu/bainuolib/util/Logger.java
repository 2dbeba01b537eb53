package com.baidu.bainuolib.util;

/**
 * Every method ignores its arguments, so nothing is logged.
 */
public class Logger {

    public static void logError(String msg, Throwable e) {
    }

    public static void logd(String msg) {
    }

    public static void d(String msg, Throwable e) {
    }
}
