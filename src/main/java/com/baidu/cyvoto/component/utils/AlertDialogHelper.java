/*
 * Shows at most one alert dialog at a time through the static currentDialog, which showDialog and
 * createDialog both overwrite and dismissDialog clears. showDialog first dismisses whatever is
 * held. It then builds a titled dialog, attaches the two buttons and the dismiss listener, records
 * the dialog and shows it.
 */
package com.baidu.cyvoto.component.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class AlertDialogHelper {
    
    /**
     * Last dialog created or shown by this class; null after dismissDialog runs.
     */
    private static Dialog currentDialog;

    public static final Dialog showDialog(Activity actiy, String title, String modes, String positive, DialogInterface.OnClickListener positiveListener,
            String negative, DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener dismissListener) {
        // Any dialog still held is dismissed before the new one is built, so a second call
        // replaces the earlier dialog rather than stacking on top of it.
        dismissDialog();
        AlertDialog dialog = createDialog(actiy, title, modes);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive,
                positiveListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative,
                negativeListener);
        dialog.setOnDismissListener(dismissListener);
        currentDialog = dialog;
        dialog.show();
        return currentDialog;
    }

    public static final AlertDialog createDialog(Activity activity, String title, String modes) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
          .create();
        dialog.setTitle(title);
        dialog.setMessage(modes);
        currentDialog = dialog;
        return dialog;
    }

    public static final void dismissDialog() {
        // Only a dialog that is showing is dismissed, and an IllegalArgumentException from dismiss
        // is swallowed; the reference is cleared in every case.
        if (currentDialog != null && currentDialog.isShowing()) {
            try{
                currentDialog.dismiss();
            }catch (IllegalArgumentException e){
            }
        }
        currentDialog = null;
    }
}
