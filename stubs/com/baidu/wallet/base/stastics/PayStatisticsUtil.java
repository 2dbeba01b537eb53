/* Stand-in for the wallet SDK's older statistics (com.baidu.wallet.base, not served): a statistics service, so not rebuilt; events go to the log. */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.util.Log;

public final class PayStatisticsUtil {
    private PayStatisticsUtil() {
    }

    public static void onEvent(Context context, String event, String value) {
        Log.d("PayStatistics", event + " " + value);
    }
}
