package com.baidu.tuan.core.util;

/**
 * The server's clock: local time plus the offset measured from the last server timestamp that
 * the mapi service saw (DefaultMApiService calls setServerTime).
 */
public class DateUtil {

    private static volatile long offsetMillis;

    public static void setServerTime(long serverMillis) {
        offsetMillis = serverMillis - System.currentTimeMillis();
    }

    public static long serverTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static long serverTimeSecs() {
        return serverTimeMillis() / 1000;
    }
}
