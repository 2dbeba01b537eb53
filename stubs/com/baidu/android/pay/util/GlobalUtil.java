/* Stand-in for the pay SDK's screen helpers (Baidu wallet/pay SDK, not served): called members only. */
package com.baidu.android.pay.util;

import android.app.Activity;

public class GlobalUtil {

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
