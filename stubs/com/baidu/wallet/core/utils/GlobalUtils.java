/* Stand-in for the wallet SDK's older screen helpers (com.baidu.wallet.core, not served): the same as com.baidu.apollon.utils.GlobalUtils. */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;

public final class GlobalUtils {
    private GlobalUtils() {
    }

    public static void toast(Context context, CharSequence msg) {
        com.baidu.apollon.utils.GlobalUtils.toast(context, msg);
    }

    public static void safeShowDialog(Activity activity, int id, String msg) {
        com.baidu.apollon.utils.GlobalUtils.safeShowDialog(activity, id, msg);
    }

    public static void safeDismissDialog(Activity activity, int id) {
        com.baidu.apollon.utils.GlobalUtils.safeDismissDialog(activity, id);
    }
}
