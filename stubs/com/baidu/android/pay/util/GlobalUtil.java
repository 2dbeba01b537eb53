/* Stand-in for the pay SDK's screen helpers (Baidu wallet/pay SDK, not served): called members only. */
package com.baidu.android.pay.util;

import android.app.Activity;

public class GlobalUtil {

    /** Shows the activity's managed dialog of that id unless the activity is closing. */
    @SuppressWarnings("deprecation")
    public static void safeShowDialog(Activity activity, int id, String msg) {
        if (!activity.isFinishing()) {
            activity.showDialog(id);
        }
    }

    /** Dismisses the activity's managed dialog of that id; one that was never shown is no error. */
    @SuppressWarnings("deprecation")
    public static void safeDismissDialog(Activity activity, int id) {
        try {
            activity.dismissDialog(id);
        } catch (IllegalArgumentException e) {
            // not shown
        }
    }
}
