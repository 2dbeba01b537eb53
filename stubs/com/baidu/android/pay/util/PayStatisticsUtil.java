/* Stand-in for the pay SDK's statistics (Baidu wallet/pay SDK, not served): a statistics service, so not rebuilt; page views go to the log. */
package com.baidu.android.pay.util;

import android.content.Context;
import android.util.Log;

public class PayStatisticsUtil {

    public static void onResume(Context context, String page) {
        Log.d("PayStatistics", page + " resume");
    }

    public static void onPause(Context context, String page) {
        Log.d("PayStatistics", page + " pause");
    }
}
