/* Stand-in for the wallet SDK's dialog helpers (com.baidu.wallet.core, not served): a screen's managed dialogs by id. */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;

import com.baidu.apollon.utils.GlobalUtils;

public final class WalletGlobalUtils {
    private WalletGlobalUtils() {
    }

    /** The message of the dialog shown last: the screen's onPrepareDialog puts it in. */
    public static String showStr = "";

    public static void safeShowDialog(Activity activity, int id, String msg) {
        showStr = msg == null ? "" : msg;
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
