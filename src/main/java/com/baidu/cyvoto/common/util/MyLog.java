/*
 * Wraps android.util.Log so output happens only while BNEnvConfig reports logging enabled; the
 * flag is read on each call, and callers still build their message strings when it is off.
 */
package com.baidu.cyvoto.common.util;

import android.util.Log;

import com.baidu.cyvoto.common.BNEnvConfig;

/**
 * 全局控制日志输出
 */
public final class MyLog {

    /**
     * Private, so the class is used only through its static methods.
     */
    private MyLog() {
    }

    public static void e(String tag, String msg) {
        if (BNEnvConfig.getInstance().getEnableLog()) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (BNEnvConfig.getInstance().getEnableLog()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BNEnvConfig.getInstance().getEnableLog()) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (BNEnvConfig.getInstance().getEnableLog()) {
            Log.v(tag, msg);
        }
    }


    public static void w(String tag, String content, Throwable throwable) {
        if (BNEnvConfig.getInstance().getEnableLog()) {
            Log.w(tag, content, throwable);
        }
    }
}
