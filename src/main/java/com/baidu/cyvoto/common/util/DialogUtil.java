/*
 * Builds and shows AlertDialogs with an optional title and up to two buttons, and keeps one
 * ProgressDialog as the app's loading dialog. Every showDialog overload passes through to the
 * eight-argument one, which gets null for any button, listener or dismiss listener the caller
 * leaves out. The loading dialog lives in a static field guarded by the class lock. Showing a new
 * loading dialog first dismisses the old one, and dismissLoadingDialog clears the field, so the
 * field holds at most one dialog.
 */
package com.baidu.cyvoto.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Alert dialogs with one or two buttons, and the one loading dialog of the app.
 */
public class DialogUtil {

    /**
     * The loading dialog now shown, or null. Only showLoadingDialog and dismissLoadingDialog read
     * or write it, and both do so under the class lock.
     */
    private static Dialog loadingDialog;

    public static Dialog showDialog(Context context, String title, String message,
                                    DialogInterface.OnClickListener listener) {
        // The positive button gets the platform's OK text; there is no negative button and no
        // dismiss listener.
        return showDialog(context, title, message, context.getString(android.R.string.ok), listener);
    }

    public static Dialog showDialog(Context context, String title, String message, String positiveText,
                                    DialogInterface.OnClickListener positiveListener) {
        return showDialog(context, title, message, positiveText, positiveListener, null, null, null);
    }

    public static Dialog showDialog(Context context, String title, String message, String positiveText,
                                    DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnDismissListener dismissListener) {
        return showDialog(context, title, message, positiveText, positiveListener, null, null, dismissListener);
    }

    public static Dialog showDialog(Context context, String title, String message, String positiveText,
                                    DialogInterface.OnClickListener positiveListener, String negativeText,
                                    DialogInterface.OnClickListener negativeListener) {
        return showDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static Dialog showDialog(Context context, String title, String message, String positiveText,
                                    DialogInterface.OnClickListener positiveListener, String negativeText,
                                    DialogInterface.OnClickListener negativeListener,
                                    DialogInterface.OnDismissListener dismissListener) {
        // A finishing activity can no longer show a window, so no dialog is made and the caller
        // gets null; callers must allow for that.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        // A null or empty title leaves the dialog without a title area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A null text leaves the button out. A text with a null listener still shows a button,
        // which just closes the dialog.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog dialog = builder.create();
        // Runs however the dialog closes, whether by a button or the back key.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
        return dialog;
    }

    public static Dialog showLoadingDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        // Cancelable by default, so the back key closes the dialog and runs cancelListener.
        return showLoadingDialog(context, true, cancelListener);
    }

    public static synchronized Dialog showLoadingDialog(Context context, boolean cancelable,
                                                        DialogInterface.OnCancelListener cancelListener) {
        // Runs before the finishing check, so the old loading dialog is closed even when no new
        // one can be shown.
        dismissLoadingDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        // Kept so that the next showLoadingDialog or dismissLoadingDialog can close it.
        loadingDialog = dialog;
        return dialog;
    }

    public static synchronized void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // dismiss can throw once the dialog's activity is gone. The field is cleared either
            // way, so a stale dialog is not dismissed again.
            try {
                loadingDialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window is gone with its activity
            }
            loadingDialog = null;
        }
    }
}
