/*
 * Builds the verification screen and manages its code input, the fetch-code countdown and the
 * error display. Button clicks go to the page controller, which drives the model. As statuses
 * change, the controller calls back into setPhone, showLoading, dismissLoading, resetCountdown and
 * showSubmitError. The countdown uses a static last-send timestamp and reposts a runnable every
 * second until 60 seconds have passed. The entered code and phone text are saved to and restored
 * from a Bundle through a small serializable holder.
 */
package com.baidu.cyvoto.order.phonebind.verify;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

import java.io.Serializable;

public class VerifyPhoneView extends PageView<VerifyPhoneModel> {

    private Button fetchButton;
    private EditText codeInput;
    private Button submitButton;
    private ImageView clearButton;
    private TextView phoneText;

    /**
     * Static, so a countdown started before the view was recreated still applies in the same
     * process; 0 means no recent send.
     */
    private static long lastSendTime = 0;

    public VerifyPhoneView(PageCtrl<VerifyPhoneModel, ?> ctrl) {
        super(ctrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.order_verify_phone, null);
        fetchButton = (Button) view.findViewById(R.id.order_verify_bt);
        submitButton = (Button) view.findViewById(R.id.order_phone_verify_submit);
        phoneText = (TextView) view.findViewById(R.id.order_verify_phone);
        codeInput = (EditText) view.findViewById(R.id.order_verify_code_input);
        clearButton = (ImageView) view.findViewById(R.id.order_verify_phone_clear_bt);
        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                submit();
            }
        });
        fetchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onFetchCodeClick();
            }
        });
        // Keeps the submit button and the clear icon in step with the input: both are off while
        // the field is empty.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeInput != null) {
                    if (TextUtils.isEmpty(codeInput.getText())) {
                        clearButton.setVisibility(View.INVISIBLE);
                        submitButton.setEnabled(false);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                        submitButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeInput != null) {
                    codeInput.setText("");
                }
            }
        });
        // Sets the button's first state; if a send happened less than a minute ago, this resumes
        // the countdown.
        updateFetchButton();
        return view;

    }

    /**
     * Each tick calls updateFetchButton, which schedules the next tick only while the countdown
     * lasts, so the loop ends by itself after 60 seconds.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            updateFetchButton();
        }
    };

    public void dismissLoading() {
        DialogUtil.dismissLoadingDialog();
    }

    /**
     * Any loading dialog already open is dismissed before a new one is shown.
     */
    public void showLoading() {
        DialogUtil.dismissLoadingDialog();
        DialogUtil.showLoadingDialog(getActivity(), null);
    }

    /**
     * Returns an empty string when the view is detached, so the countdown format then has no text
     * to fill.
     */
    public String getString(int resId) {
        if (getActivity() != null) {
            return getActivity().getString(resId);
        }
        return "";
    }

    private void updateFetchButton() {
        long now = System.currentTimeMillis();
        if (now - lastSendTime >= 60000) {
            fetchButton.setEnabled(true);
            fetchButton.setText(R.string.order_phone_verify_fetch_code);
        } else {
            fetchButton.setEnabled(false);
            // Worked example: 12.4 s after a send, the elapsed time divided by 1000 is 12, so rest
            // is 48 and the button stays disabled.
            int rest = 60 - (int) ((now - lastSendTime) / 1000);
            fetchButton.setText(String.format(getString
                    (R.string.order_phone_verify_fetch_code_countdown), rest));
            // Each countdown call posts one more tick; resetCountdown and onDestroyView remove
            // pending ticks.
            fetchButton.postDelayed(countdownRunnable, 1000);
        }
    }

    private void onFetchCodeClick() {
        // The timestamp is set before the request is made so the button locks at once;
        // resetCountdown undoes this if sending fails.
        lastSendTime = System.currentTimeMillis();
        ((VerifyPhoneCtrl) getController()).onFetchCodeClick();
        updateFetchButton();
    }

    /**
     * Empty input passes through here, and the controller's submitCode filters it out.
     */
    private void submit() {
        if (codeInput != null && codeInput.getText() != null) {
            ((VerifyPhoneCtrl) getController()).submitCode(codeInput.getText().toString());
        }
    }

    /**
     * 重写该方法以响应模块状态变更的全局事件
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {

    }

    /**
     * 重写该方法以响应模块状态变更的当前页面事件
     */
    @Override
    public void updateView() {

    }

    @Override
    protected void onDestroyView() {
        // Removes the pending tick so it cannot run against a destroyed view.
        fetchButton.removeCallbacks(countdownRunnable);
    }

    @Override
    public void restoreViewState(Bundle state) {
        if (state != null) {
            // Each field is restored only when non-empty; otherwise the layout's text is kept.
            StateStore store = (StateStore) state.getSerializable("VerifyPhoneView");
            if (store != null) {
                if (!TextUtils.isEmpty(store.input)) {
                    codeInput.setText(store.input);
                }
                if (!TextUtils.isEmpty(store.phone)) {
                    phoneText.setText(store.phone);
                }
            }
        }
    }

    @Override
    public void saveViewState(Bundle state) {
        if (state != null) {
            StateStore store = new StateStore();
            if (codeInput.getText() != null) {
                store.input = codeInput.getText().toString();
            }
            if (phoneText.getText() != null) {
                store.phone = phoneText.getText().toString();
            }
            state.putSerializable("VerifyPhoneView", store);
        }
    }

    /**
     * Serializable so it can be stored in the Bundle under the VerifyPhoneView key.
     */
    private static class StateStore implements Serializable {
        String input;
        String phone;
    }

    public void resetCountdown(String error) {
        // With 0, now minus lastSendTime is far above 60000, so updateFetchButton re-enables the
        // button at once.
        lastSendTime = 0;
        fetchButton.removeCallbacks(countdownRunnable);
        updateFetchButton();
    }

    public void showSubmitError(int code, String error) {
        Activity activity = getActivity();
        // Nothing is shown when the activity is gone or fails UiUtil.checkActivity.
        if (activity == null || !UiUtil.checkActivity(activity)) {
            return;
        }
        // A blank server message falls back to a generic wrong-code text.
        if (TextUtils.isEmpty(error)) {
            error = "您输入的验证码不正确，请重试！";
        }
        // These two server codes show the message in a modal dialog with one confirm button; every
        // other code gets a short toast.
        if (9510321 == code) {
            // 需要弹对话框
            DialogUtil.showDialog(activity, null, error, "确定", null);
        } else if (9510313 == code) {
            DialogUtil.showDialog(activity, null, error, "确定", null);
        } else {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
    }

    public void setPhone(String phone) {
        phoneText.setText(phone);
    }

}
