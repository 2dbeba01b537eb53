/*
 * Shows at most one tracked alert dialog at a time. showDialog first dismisses the dialog the
 * static weak reference still points to, then builds, shows and records a new dialog with a title,
 * a message and two buttons. Both methods synchronize on the class, so the reference is read and
 * replaced under one lock.
 */
package com.baidu.cyvoto.more.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.baidu.android.common.logging.Log;
import com.baidu.cyvoto.common.util.UiUtil;

import java.lang.ref.WeakReference;

class AlertDialogHelper {

    /**
     * Weak, so the helper does not keep a dialog alive; once the reference is cleared, dismiss
     * does nothing.
     */
    private static WeakReference<AlertDialog> dialogRef = null;

    public static synchronized Dialog showDialog(Activity activity, String title, String message,
                                                 String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText,
                                                 DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = null;
        if (UiUtil.checkActivity(activity)) {
            dismiss();
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, cancelListener);
            dialog.show();
            dialogRef = new WeakReference<AlertDialog>(dialog);
        }
        // Null when the activity check fails, and in that case the dialog tracked earlier is left
        // as it was.
        return dialog;
    }


    public static synchronized void dismiss() {
        if (dialogRef != null) {
            AlertDialog dlg = dialogRef.get();
            if (dlg != null && dlg.isShowing()) {
                try {
                    dlg.dismiss();
                } catch (Throwable error) {
                    error.printStackTrace();
                    Log.e("Dialog", "Dismiss dialog error! " + error.toString());
                } finally {
                    // Runs even when dismiss throws, so a failing dialog is not tried again; a
                    // dialog that is no longer showing keeps its reference.
                    dialogRef = null;
                }
            }

        }

    }
}
