/*
 * Manages one captcha dialog at a time, kept in a static field that every method shares.
 * showCaptchaDialog builds the dialog and wires its input, cancel and confirm views, but it does
 * not show it. showCaptchaDialogWithTips and showCaptchaDialogWithImage build the dialog only when
 * none exists, then set the image tap handler, clear the input and show it. Both the confirm
 * button and a tap on the image report through CaptchaListener.onConfirm; the tap passes a null
 * captcha to ask for a new image. Once the dialog is dismissed the field is cleared, so the next
 * show call builds a fresh dialog.
 */
package com.baidu.cyvoto.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

public class CaptchaDialogHelper {
    /**
     * Null whenever no dialog exists. Set at the end of showCaptchaDialog and cleared by
     * dismissDialog or by the dismiss listener.
     */
    private static Dialog captchaDialog;

    public static boolean isShowingDialog() {
        return captchaDialog != null && captchaDialog.isShowing();
    }

    public static void dismissDialog() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            // dismiss can throw IllegalArgumentException when the window is no longer attached.
            // The exception is swallowed so the field below is still cleared.
            try {
                captchaDialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
        // Cleared even when the dialog was not showing, so a hidden dialog is dropped too and the
        // next show call rebuilds it.
        captchaDialog = null;
    }

    public static void showCaptchaDialog(Context context, final CaptchaListener listener, final String sessionId) {
        final Dialog dialog = new Dialog(context, R.style.captchaDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.sapi_dialog_captcha);
        final EditText captchaInput = (EditText) dialog.findViewById(R.id.captchaTxt);
        final TextView cancelView = (TextView) dialog.findViewById(R.id.captcha_cancel);
        final TextView confirmView = (TextView) dialog.findViewById(R.id.captcha_conform);
        final View clearView = dialog.findViewById(R.id.clear_input);

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaInput.setText("");
            }
        });

        //监听验证码输入
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Confirm is enabled only for non-blank text. For example "  " trims to empty, so
                // confirm is disabled and the clear button is hidden.
                if (!ValueUtil.isEmpty(text) && !"".equals(text.trim())) {
                    confirmView.setEnabled(true);
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    confirmView.setEnabled(false);
                    clearView.setVisibility(View.INVISIBLE);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // This handler keeps the listener and session id from the call that built the dialog. The
        // image tap handler is replaced on each show call with that call's listener and session
        // id.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定时编辑框得验证码
                String captcha = captchaInput.getText().toString();
                // Whitespace around the entered code is trimmed before it is reported, with
                // needJump set to true.
                listener.onConfirm(sessionId, captcha.trim(), true);
            }
        });

        captchaDialog = dialog;
        // Clearing the field on any dismissal, including the back key, keeps isShowingDialog
        // accurate and makes the next show call build a new dialog.
        captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                captchaDialog = null;
            }
        });
    }

    public static void showCaptchaDialogWithTips(Context context, final CaptchaListener listener, final String sessionId, String tips) {
        // After this branch captchaDialog is non-null, which the findViewById calls below depend
        // on.
        if (captchaDialog == null) {
            showCaptchaDialog(context, listener, sessionId);
        }
        ImageView captchaImgView = (ImageView) captchaDialog.findViewById(R.id.captchaImage);
        captchaImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null captcha tells the listener that the user tapped the image rather than
                // confirming an entry.
                listener.onConfirm(sessionId, null, true);
            }
        });
        setTips(tips);
        resetCaptchaInput();
        captchaDialog.show();
    }

    //show captcha dialog with image
    public static void showCaptchaDialogWithImage(final Context context, final CaptchaListener listener, final String sessionId, Bitmap captchaImage) {
        if (captchaDialog == null) {
            showCaptchaDialog(context, listener, sessionId);
        }
        final ImageView captchaImgView = (ImageView) captchaDialog.findViewById(R.id.captchaImage);
        captchaImgView.setImageBitmap(captchaImage);

        captchaImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新获取验证码不需要输入验证码
                listener.onConfirm(sessionId, null, true);
            }
        });

        resetCaptchaInput();
        captchaDialog.show();
    }

    /**
     * Call this only while a dialog exists, because captchaDialog is used without a null check.
     */
    public static void setTips(String tips) {
        final TextView captchaTips = (TextView) captchaDialog.findViewById(R.id.captcha_tips);
        captchaTips.setText(tips);
        captchaTips.setVisibility(View.VISIBLE);
    }

    private static void resetCaptchaInput() {
        //显示对话框重置输入值
        final EditText captchaInput = (EditText) captchaDialog.findViewById(R.id.captchaTxt);
        // Clearing the text fires afterTextChanged, which disables confirm and hides the clear
        // button until the user types again.
        captchaInput.setText(null);
        // 获取焦点时强制显示软键盘
        captchaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The null check covers focus changes that arrive after the dialog was dismissed
                // and the field cleared.
                if (captchaDialog != null && hasFocus) {
                    captchaDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }
}
