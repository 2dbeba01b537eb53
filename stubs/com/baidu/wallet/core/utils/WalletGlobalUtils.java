/* Stand-in for the wallet SDK's dialog helpers (com.baidu.wallet.core, not served): a screen's managed dialogs by id. */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;

import com.baidu.apollon.utils.GlobalUtils;

public final class WalletGlobalUtils {
    private WalletGlobalUtils() {
    }

    public static void safeShowDialog(Activity activity, int id, String msg) {
        GlobalUtils.safeShowDialog(activity, id, msg);
    }

    public static void safeDismissDialog(Activity activity, int id) {
        GlobalUtils.safeDismissDialog(activity, id);
    }

    /** The loading dialog (id 0). */
    public static void showLoadingDialog(Activity activity) {
        safeShowDialog(activity, 0, "");
    }

    public static void DismissLoadingDialog(Activity activity) {
        safeDismissDialog(activity, 0);
    }

    public static void showStr(Context context, String msg) {
        GlobalUtils.toast(context, msg);
    }
}
