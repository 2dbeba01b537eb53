/*
 * Stand-in: the plug-in platform's configuration switch of the crash/log SDK it ships with (outside
 * code, not in the tree): whether the platform logs and prints its errors.
 */
package com.baidu.searchbox.aps.base.utils;

public class BaseConfiger {
    private static volatile boolean sDebug;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
