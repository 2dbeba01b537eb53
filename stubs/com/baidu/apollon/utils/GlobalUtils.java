/* Stand-in for the wallet SDK base's screen helpers (com.baidu.apollon, not served): toasts, dialogs, the keyboard. */
package com.baidu.apollon.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public final class GlobalUtils {
    private GlobalUtils() {
    }

    public static void toast(Context context, CharSequence msg) {
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the activity's managed dialog of that id unless the activity is closing. */
    public static void safeShowDialog(Activity activity, int id, String msg) {
        if (activity != null && !activity.isFinishing()) {
            activity.showDialog(id);
        }
    }

    public static void safeDismissDialog(Activity activity, int id) {
        if (activity != null) {
            try {
                activity.dismissDialog(id);
            } catch (IllegalArgumentException notShown) {
                // the dialog was never shown
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            hideInputMethod(activity, focus);
        }
    }

    public static boolean hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(view, 0);
    }
}
