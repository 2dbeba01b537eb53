/*
 * Keeps one tracked alert dialog and one tracked loading dialog in static fields that all callers
 * share, so each show call replaces whatever was tracked before. Alert paths run dismissDialog,
 * then createDialog, then add the buttons and call show. Loading paths dismiss a loading dialog
 * that is showing, build a new one through UiUtil and show it. Both dismiss methods clear their
 * field even when the dialog was not showing, so the isShowing checks then return false.
 */
package com.baidu.cyvoto.QRCode.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.LoadingDialog;

class DialogHelper {
    private static Dialog currentDialog;
    private static LoadingDialog loadingDialog;

    public final static boolean isShowingDialog() {
        return currentDialog != null && currentDialog.isShowing();
    }

    public final static Dialog showDialog(Activity activity, String title, String content,
            DialogInterface.OnClickListener click) {

        // Delegates with a fixed positive-button label, so the dialog has a single button.
        return showDialog(activity, title, content, "确定", click);

    }

    public final static Dialog showDialog(Activity activity, String title, String content,
            String confirm, DialogInterface.OnClickListener click) {
        // createDialog would overwrite currentDialog anyway, but without this dismissal the
        // earlier dialog would stay on screen and no longer be tracked.
        dismissDialog();
        AlertDialog dialog = createDialog(activity, title, content);
        currentDialog = dialog;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, click);
        currentDialog.show();
        return currentDialog;
    }

    public final static Dialog showDialog(Activity activity, String title, String content,
            String confirm, DialogInterface.OnClickListener confirmListener, String cancel,
            DialogInterface.OnClickListener cancelListener) {
        dismissDialog();
        AlertDialog dialog = createDialog(activity, title, content);
        currentDialog = dialog;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, confirmListener);
        // Both buttons are set before show, so the dialog appears with confirm and cancel
        // together.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, cancelListener);
        currentDialog.show();
        return currentDialog;
    }

    public final static AlertDialog createDialog(Activity activity, String title, String content) {

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(title);
        dialog.setMessage(content);
        // Any caller of createDialog, not only the show methods, makes this dialog the tracked
        // one, and the previous dialog is not dismissed here.
        currentDialog = dialog;
        return dialog;
    }

    public final static void dismissDialog() {

        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * 显示loading
     * 
     * @param cancelListener
     *            可以为null
     */
    public static LoadingDialog showLoadingDialog(Activity activity,
            DialogInterface.OnCancelListener cancelListener) {
        return showLoadingDialog(activity, true, cancelListener);
    }

    public static LoadingDialog showLoadingDialog(Activity activity, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        if (activity == null) {
            // A null activity yields null rather than a dialog, so callers must check the result.
            return null;
        }
        // Only a loading dialog that is showing gets dismissed; a hidden one is simply dropped
        // when the field is overwritten below.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissLoadingDialog();
        }
        loadingDialog = UiUtil.createLoadingDialog(activity);

        // The flag governs cancelling by the back key and by an outside touch.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        // A null listener is skipped, so cancelling then just closes the dialog.
        if (cancelListener != null) {
            loadingDialog.setOnCancelListener(cancelListener);
        }

        loadingDialog.show();

        return loadingDialog;
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public final static boolean isShowingLoadingDialog() {
        return loadingDialog != null && loadingDialog.isShowing();
    }
}
