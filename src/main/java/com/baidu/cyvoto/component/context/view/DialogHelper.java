/*
 * Shows dialogs over one Activity from JSON arguments: a confirm dialog whose buttons report
 * through an Action.ResultCallback, and a non-cancelable progress dialog. Each show method first
 * calls dismissDialog and then stores its new dialog in the dialog field, so the field holds the
 * most recent dialog shown.
 */
package com.baidu.cyvoto.component.context.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.baidu.bainuo.component.context.WebComponentFragment;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * UI Helper, show common dialog.
 */
public class DialogHelper {
    private static final String TAG = DialogHelper.class.getSimpleName();

    /**
     * The most recently shown dialog; dismissDialog clears it only while the activity is alive.
     */
    private Dialog dialog;

    private Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        // When the activity is no longer alive, nothing is dismissed and the field keeps its old
        // value.
        if (WebComponentFragment.isActivityAlive(activity)) {
            try {
                // Only a ProgressDialog is dismissed; a confirm AlertDialog stays on screen even
                // though the field is still reset to null below.
                if (dialog != null && dialog instanceof ProgressDialog) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
            this.dialog = null;
        }
    }

    /**
     * 显示确认Dialog
     */
    public void showConfirm(JSONObject argumentObj,
            final Action.ResultCallback callback) {
        // argumentObj must be non-null here, unlike in showProgress; missing keys make optString
        // return an empty string, so title or message may be blank.
        dismissDialog();
        AlertDialog aDialog = new AlertDialog.Builder(activity).create();
        aDialog.setTitle(argumentObj.optString("title"));
        aDialog.setMessage(argumentObj.optString("message"));
        String ok = argumentObj.optString("ok");
        // Each button is added only when its label is non-empty; with neither label the dialog has
        // no buttons and the callback is never called from it.
        if (!TextUtils.isEmpty(ok)) {
            aDialog.setButton(AlertDialog.BUTTON_POSITIVE, ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            JSONObject btnObj = new JSONObject();
                            try {
                                // Reports a success result carrying {"button":"ok"}; if building
                                // that JSON throws, a plain failure result is sent instead.
                                btnObj.put("button", "ok");
                                callback.onResult(ActionResult.successWithData(btnObj));
                            } catch (Exception e) {
                                callback.onResult(ActionResult.fail());
                            }
                        }
                    });
        }
        String cancel = argumentObj.optString("cancel");
        if (!TextUtils.isEmpty(cancel)) {
            aDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject btnObj = new JSONObject();
                            try {
                                btnObj.put("button", "cancel");
                                callback.onResult(ActionResult.successWithData(btnObj));
                            } catch (Exception e) {
                                callback.onResult(ActionResult.fail());
                            }
                        }
                    });
        }
        aDialog.show();
        this.dialog = aDialog;
    }

    /**
     * 显示Loading
     */
    public void showProgress(JSONObject argumentObj) {
        dismissDialog();
        // Used when argumentObj is null or has no message key.
        String msg = "正在加载中，请稍候...";
        if (argumentObj != null) {
            msg = argumentObj.optString("message", msg);
        }

        ProgressDialog pDialog = new ProgressDialog(this.activity);
        pDialog.setMessage(msg);
        pDialog.setCancelable(false);
        pDialog.show();

        // For type 2, calling setContentView after show replaces the whole content with a bare
        // spinner, so the message text is not displayed.
        if (argumentObj != null && argumentObj.optInt("type") == 2) {
            pDialog.setContentView(new ProgressBar(this.activity));
        }
        this.dialog = pDialog;
    }
}
