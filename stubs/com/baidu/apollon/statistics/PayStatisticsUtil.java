/* Stand-in for the wallet SDK's statistics (com.baidu.apollon, not served): a statistics service, so not rebuilt; events go to the log. */
package com.baidu.apollon.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Collection;

public final class PayStatisticsUtil {
    private static final PayStatisticsUtil INSTANCE = new PayStatisticsUtil();

    public static PayStatisticsUtil getInstance() {
        return INSTANCE;
    }

    public static void onEvent(String event) {
        Log.d("PayStatistics", event);
    }

    public static void onEventWithValue(String event, String value) {
        Log.d("PayStatistics", event + " " + value);
    }

    public static void onEvent(Context context, String event) {
        onEvent(event);
    }

    public static void onEventWithValue(Context context, String event, String value) {
        onEventWithValue(event, value);
    }

    public static void onEventStart(Context context, String event) {
        onEventStart(event);
    }

    public static void onEventEnd(Context context, String event, int code) {
        onEventEnd(event, code);
    }

    public static void onEventEndWithValue(Context context, String event, int code, String value) {
        Log.d("PayStatistics", event + " end " + code + " " + value);
    }

    public void onEventWithValues(String event, Collection<String> values) {
        Log.d("PayStatistics", event + " " + values);
    }

    public static void onEventStart(String event) {
        Log.d("PayStatistics", event + " start");
    }

    public static void onEventEnd(String event, int code) {
        Log.d("PayStatistics", event + " end " + code);
    }
}
