/*
 * Drives the quick-login area of the order submit page. It binds the phone, code and button views
 * found under the provider's root view, and keeps their visibility and enabled state in step
 * through updateViews. It sends code requests, dynamic-password logins and username writes through
 * the application's account service. Text watchers, focus listeners and the one-second Countdown
 * runnable all feed back into updateViews, so phoneFocused, codeFocused, codeRequested and
 * countdown decide what the user sees. init must run before the other methods, because they use
 * the views it assigns.
 */
package com.baidu.cyvoto.pay.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.cookie.CookieSync;
import com.baidu.cyvoto.login.CaptchaDialogHelper;
import com.baidu.cyvoto.login.CaptchaListener;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.CaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdHandler;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.alvatix.R;

import java.io.Serializable;
import java.util.HashMap;

import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * 轻登录相关页面的UI及事件处理者
 */
public class LoginController extends ControllerBase implements DialogInterface.OnDismissListener,
        View.OnClickListener, CaptchaListener, LoginConflictDlg.LoginConflictCallback, LoginListener {
    /**
     * Bound in init; each of these views sends clicks to onClick, which tells them apart by
     * reference.
     */
    private TextView directLoginView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView phoneClearBtn;
    private ImageView codeClearBtn;
    private TextView verifyBtn;
    private Button commitButton;

    /**
     * Written by the focus listeners; a field's clear button shows only while that field has focus
     * and text.
     */
    private boolean phoneFocused = false;
    private boolean codeFocused = false;
    /**
     * Set by the first code request and never reset in this class, so once it is set, the idle
     * verify button shows the request-again text.
     */
    private boolean codeRequested = false;

    /**
     * Conflict dialog from the last failed login; the no-argument onConfirm reads the new username
     * from it, and its dismissal cancels tracked requests through onDismiss.
     */
    private LoginConflictDlg conflictDlg;
    /**
     * Current resend wait, or null when the verify button may be used; updateViews puts its count
     * into the sending text.
     */
    private Countdown countdown;
    /**
     * Created in init with no arguments, so it uses the looper of the thread that calls init, and
     * every Countdown tick is posted to it.
     */
    private Handler handler;
    /**
     * Handlers of the dynamic-password login and the username write, kept so cancelPendingRequests
     * can cancel them; each success callback sets its own field back to null.
     */
    private DynamicPwdHandler directLoginHandler;
    private DynamicPwdHandler writePassHandler;

    /**
     * Phone captured when a code is requested; the login callbacks log this value, not the field
     * text at commit time.
     */
    private String phoneNumber;

    public LoginController(SubmitView provider) {
        super(provider);
    }

    /**
     * Does nothing when the provider or its root view is null; otherwise it binds the views,
     * attaches the listeners and prefills the phone.
     */
    public void init() {
        SubmitView provider = this.getProvider();
        if (provider != null) {
            View rootView = provider.getRootView();
            if (rootView != null) {
                handler = new Handler();

                directLoginView = (TextView) rootView.findViewById(R.id.submit_login_direct);
                phoneEdit = (EditText) rootView.findViewById(R.id.submit_login_phone);
                phoneClearBtn = (ImageView) rootView.findViewById(R.id.submit_login_phone_clear_btn);
                verifyBtn = (TextView) rootView.findViewById(R.id.submit_login_verify_btn);
                codeEdit = (EditText) rootView.findViewById(R.id.submit_login_verify_code);
                codeClearBtn = (ImageView) rootView.findViewById(R.id.submit_login_verify_clear_btn);
                commitButton = (Button) rootView.findViewById(R.id.submit_login_commit);

                // Colors the text pink from index 1 to the end, so only the first character keeps
                // the default color; for a five-character string that is indices 1 to 4.
                SpannableString ss = new SpannableString(BNApplication.instance().getString(R.string.submit_login_direct));
                ss.setSpan(new ForegroundColorSpan(BNApplication.instance().getResources().getColor(
                        R.color.order_list_pink)), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                directLoginView.setText(ss);

                directLoginView.setOnClickListener(this);
                phoneClearBtn.setOnClickListener(this);
                verifyBtn.setOnClickListener(this);
                codeClearBtn.setOnClickListener(this);
                commitButton.setOnClickListener(this);

                // Both clear buttons start hidden; updateViews shows one again once its field has
                // both focus and text.
                phoneClearBtn.setVisibility(View.GONE);
                codeClearBtn.setVisibility(View.GONE);

                // 预填本机号码，去掉+86前缀
                TelephonyManager tManager = (TelephonyManager)this.getProvider().getOwnerActivity().getSystemService(Context.TELEPHONY_SERVICE);
                // A null line number becomes an empty string, so the prefill always sets a string.
                String tel = tManager.getLine1Number() == null ? "" : tManager.getLine1Number();
                // When +86 occurs, the first three characters are dropped, so +86123 becomes 123;
                // numbers without it are used unchanged.
                if (tel != null && !tel.equals("") && tel.indexOf("+86") != -1) {
                    tel = tel.substring(3);
                }
                // The text is set before the watcher below is added, so this prefill does not run
                // updateViews; the updateViews call at the end of init refreshes the buttons
                // instead.
                phoneEdit.setText(tel);
                phoneEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        updateViews();
                    }
                });
                phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Stores the focus state and refreshes the views; gaining focus also
                        // records a statistics event.
                        if (phoneEdit == v) {
                            phoneFocused = hasFocus;
                            updateViews();
                            if (hasFocus) {
                                OrderUtils.trackEventByResIds(R.string.submit_statistic_login_phone,R.string.submit_statistic_login_phone_ext);
                            }
                        }
                    }
                });
                codeEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        updateViews();
                    }
                });
                codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (codeEdit == v) {
                            codeFocused = hasFocus;
                            updateViews();
                            if (hasFocus) {
                                OrderUtils.trackEventByResIds(R.string.submit_statistic_login_code,R.string.submit_statistic_login_code_ext);
                            }
                        }
                    }
                });

                // Brings every button in line with the prefilled phone and the empty code before
                // any user input.
                updateViews();
            }
        }
    }

    /**
     * Stops any resend countdown and hides the whole login area; the entered text stays in the
     * fields.
     */
    public void hide() {
        cancelCountdown();
        SubmitView provider = this.getProvider();
        if (provider != null) {
            View rootView = provider.getRootView();
            if (rootView != null) {
                rootView.findViewById(R.id.submit_login_area).setVisibility(View.GONE);
            }
        }

    }

    public void show() {
        SubmitView provider = this.getProvider();
        if (provider != null) {
            View rootView = provider.getRootView();
            if (rootView != null) {
                rootView.findViewById(R.id.submit_login_area).setVisibility(View.VISIBLE);
            }
        }
    }

    public void update() {
    }

    @Override
    public void onDestory() {
        cancelCountdown();
    }

    @Override
    public void onClick(View v) {

        // Direct login passes this controller as the LoginListener, so its result arrives at
        // onLoginSuccess or onLoginFailed.
        if (v == directLoginView) {
            BNApplication.instance().accountService().bdlogin(this);
            OrderUtils.trackEventByResIds(R.string.submit_statistic_login_direct_id, R.string.submit_statistic_login_direct_ext);
        } else if (v == phoneClearBtn) {
            // 清空手机号码
            phoneEdit.setText("");
        } else if (v == codeClearBtn) {
            // 清空验证码
            codeEdit.setText("");
        } else if (v == verifyBtn) {
            // 获取验证码
            phoneNumber = phoneEdit.getText().toString();
            // Any open captcha dialog is closed before a fresh request; retry is true, so one
            // failure while a captcha dialog is showing leads to exactly one more request.
            CaptchaDialogHelper.dismissDialog();
            onConfirm(phoneNumber, null, true);
            trackSendCode(phoneNumber);
        } else if (v == commitButton) {
            SubmitView provider = this.getProvider();
            if (provider != null) {
                // Progress is shown before the request; both callbacks of directLoginHandler call
                // stopLoading to end it.
                provider.showProgress();
            }

            // Each commit creates a new handler and replaces the field; cancelPendingRequests
            // cancels whatever the field holds at that time.
            directLoginHandler = new DynamicPwdHandler() {
                @Override
                public void onSuccess() {
                    // Cookies are synced before the provider resets, and the field is cleared so
                    // that a later cancelPendingRequests skips this finished login.
                    CookieSync.sync();
                    directLoginHandler = null;
                    trackLoginSuccess(true, phoneNumber, "");
                    SubmitView provider = getProvider();
                    if (provider != null) {
                        provider.stopLoading();
                        provider.resetState();
                    }
                }

                @Override
                public void onFailed(long error, String response) {
                    trackLoginSuccess(false, phoneNumber, response);
                    SubmitView provider = getProvider();
                    if (provider != null) {
                        provider.stopLoading();
                        // For error -3 with a body, the body is parsed as a CheckAccountBean; a
                        // parse exception leaves the bean null, and the flow ends with the
                        // login-failed message.
                        if (error == -3 && !ValueUtil.isEmpty(response)) {
                            // 登录账号冲突
                            CheckAccountBean bean = null;
                            try {
                                bean = new Gson().fromJson(response, CheckAccountBean.class);
                            } catch (Exception e) {
                            }
                            if (bean == null) {
                                com.sina.weibo.sdk.utils.i.b(BNApplication.instance(), R.string.submit_login_failed, 0);
                                return;
                            }

                            // Only no values 4 and 5 open the BIND dialog, filled with the account
                            // name, email, suggested name and typed phone; any other value gets
                            // the login-failed message. The dialog-shown event that is logged
                            // follows the same split between 4 and 5.
                            if (bean.no == 4 || bean.no == 5) {
                                Activity activity = provider.getOwnerActivity();
                                if (activity != null) {
                                    conflictDlg = new LoginConflictDlg()
                                            .setType(LoginConflictDlg.LoginConflictDlgType.BIND)
                                            .setUnameAndEmail(bean.pass_uname, bean.pass_email)
                                            .setConflictInfo(bean.no, bean.suggest_name, phoneEdit.getText().toString())
                                            .setCallback(LoginController.this)
                                            .setDismissListener(LoginController.this);
                                    if (conflictDlg != null) {
                                        conflictDlg.create2(activity).show();
                                    }

                                    if (bean.no == 4) {
                                        OrderUtils.trackEventByResIds(R.string.submit_statistic_login_binddlg_show_id, R.string.submit_statistic_login_binddlg_show_ext);
                                    } else if (bean.no == 5) {
                                        OrderUtils.trackEventByResIds(R.string.submit_statistic_login_namedlg_show_id, R.string.submit_statistic_login_namedlg_show_ext);
                                    }
                                }
                            } else {
                                com.sina.weibo.sdk.utils.i.b(BNApplication.instance(), R.string.submit_login_failed, 0);
                            }
                        } else if (error == -2 && !ValueUtil.isEmpty(response)) {
                            // 登录账号存在用户名，提示用户登录，然后绑定
                            CheckAccountBean bean = null;
                            try {
                                bean = new Gson().fromJson(response, CheckAccountBean.class);
                            } catch (Exception e) {
                            }
                            // For -2, the TIP dialog opens only when both the activity and the
                            // parsed bean exist; otherwise nothing further happens after loading
                            // stops.
                            Activity activity = provider.getOwnerActivity();
                            if (activity != null && bean != null) {
                                conflictDlg = new LoginConflictDlg()
                                        .setType(LoginConflictDlg.LoginConflictDlgType.TIP)
                                        .setUnameAndEmail(bean.pass_uname, bean.pass_email)
                                        .setCallback(LoginController.this)
                                        .setDismissListener(LoginController.this);
                                if (conflictDlg != null) {
                                    conflictDlg.create2(activity).show();
                                }
                            }
                        } else {
                            // A non-empty response is shown as it is; only an empty one is
                            // replaced by a local message picked by code. For example, 130004
                            // picks the expiry text and -5 the network text.
                            String errString = response;
                            if (ValueUtil.isEmpty(errString)) {
                                if (error == 130003 || error == 3 || error == 4) {
                                    errString = BNApplication.instance().getString(R.string.submit_login_failed_veryficode);
                                } else if (error == 130004) {
                                    errString = BNApplication.instance().getString(R.string.submit_login_failed_expire);
                                } else if (error == -1 || error == -5 || error == -6 || error == -4 || error == -7) {
                                    errString = BNApplication.instance().getString(R.string.submit_login_failed_net);
                                } else {
                                    errString = BNApplication.instance().getString(R.string.submit_login_failed);
                                }
                            }
                            com.sina.weibo.sdk.utils.i.c(BNApplication.instance(), errString, 0);
                        }
                    }
                }
            };

            // The confirm event and the login request both read the field text at this moment, not
            // the phone stored when the code was requested.
            trackLoginConfirm(phoneEdit.getText().toString(), codeEdit.getText().toString());
            BNApplication.instance().accountService().dynamicPwdLogin(directLoginHandler, phoneEdit.getText().toString(),
                    codeEdit.getText().toString());
        }
    }

    @Override
    public void onConfirm(final String phone, String captcha, final boolean retry) {
        codeRequested = true;
        codeEdit.requestFocus();
        BNApplication.instance().accountService().getDynamicPwd(new DynamicPwdCaptchaHandler() {
            @Override
            public void onSuccess() {
                trackVerifyCodeCallback(true,phone,"");
                // Success starts a 60-step countdown whose first tick runs after one second;
                // updateViews then disables the verify button and shows the remaining count.
                countdown = new Countdown(60);
                handler.postDelayed(countdown, 1000);
                updateViews();
                CaptchaDialogHelper.dismissDialog();
            }

            @Override
            public void onFailed(long error, String response) {
                trackVerifyCodeCallback(false,phone,response);
                cancelCountdown();
                // While the captcha dialog is showing, the error goes into its tips. A call made
                // with retry true asks once more with retry false, and that second call does not
                // retry again.
                if (CaptchaDialogHelper.isShowingDialog()) {
                    CaptchaDialogHelper.setTips(response);
                    if (retry) {
                        onConfirm(phone, null, false);
                    }
                } else {
                    String errString;

                    // Outside the dialog, codes 16, 130001, 130016 and 130017 map to the
                    // too-frequent message, -1 maps to the network message, and any other code
                    // maps to the generic failure.
                    if (error == 16 || error == 130001 || error == 130016 || error == 130017) {
                        errString = BNApplication.instance().getString(R.string.submit_login_check_phone_failed_too_frequent);
                    } else if (error == -1) {
                        errString = BNApplication.instance().getString(R.string.submit_login_check_phone_failed_net);
                    } else {
                        errString = BNApplication.instance().getString(R.string.submit_login_check_phone_failed);
                    }

                    com.sina.weibo.sdk.utils.i.c(BNApplication.instance(), errString, 0);
                }
            }

            @Override
            public void onCaptchaRequired() {
                // Stops any countdown, then fetches a captcha image. The dialog shows the image on
                // success, or opens with the response as its tips on failure; in both cases only
                // when an owner activity exists.
                cancelCountdown();
                BNApplication.instance().accountService().getCaptchaResult(new CaptchaHandler() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (getProvider()!=null && getProvider().getOwnerActivity()!=null) {
                            CaptchaDialogHelper.showCaptchaDialogWithImage(getProvider().getOwnerActivity(), LoginController.this, phone, bitmap);
                        }
                    }

                    @Override
                    public void onFailed(long error, String response) {
                        if (getProvider()!=null && getProvider().getOwnerActivity()!=null) {
                            CaptchaDialogHelper.showCaptchaDialogWithTips(getProvider().getOwnerActivity(), LoginController.this, phone, response);
                        }
                    }
                });
            }
        }, phone, captcha);
    }

    @Override
    public void onLoginFailed(AccountService service) {
        SubmitView provider = this.getProvider();
        if (provider != null) {
            provider.stopLoading();
        }
    }

    @Override
    public void onLoginSuccess(AccountService service) {
        SubmitView provider = this.getProvider();
        if (provider != null) {
            provider.stopLoading();
            provider.resetState();
        }
    }

    /**
     * Ticks once a second on handler. Above 1 it decrements and reposts itself; at 1 it sets
     * countdown to null instead. Starting from 60, the shown count runs 59 down to 1, and the tick
     * after that, about 60 seconds after success, frees the verify button.
     */
    private class Countdown implements Runnable {
        public int count = 0;

        Countdown(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            if (this.count <= 1) {
                countdown = null;
            } else {
                this.count--;
                handler.postDelayed(this, 1000);
            }

            // The last tick refreshes the views too, so the button text changes back as soon as
            // countdown is null.
            updateViews();
        }
    }


    /**
     * Gson fills these fields by name from a conflict response body; no selects the conflict case,
     * and fields missing from the body stay null or 0.
     */
    private static class CheckAccountBean implements KeepAttr, Serializable {
        String pass_uname;
        String pass_email;
        String token;
        String suggest_name;
        String adtext;
        int no;
    }

    /**
     * Builds a JSON object with success as 1 or 0, plus mobile and detail only when they are
     * non-empty, and sends it as the string value of ComExtraParams. An exception while filling
     * the object is printed, and the partial object is still sent. A failed call for phone 123
     * with response busy gives mobile 123, success 0 and detail busy.
     */
    private void trackVerifyCodeCallback(boolean success, String mobileStr, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mobileStr)) {
                jsonObject.put("mobile", mobileStr);
            }

            if (success) {
                jsonObject.put("success", "1");
            } else {
                jsonObject.put("success", "0");
            }

            if (!TextUtils.isEmpty(errorMsg)) {
                jsonObject.put("detail", errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("ComExtraParams", jsonObject.toString());


        BNApplication.getInstance().statisticsService().onEvent("native_ordersubmit_get_verifycode_callback", "Native提交订单页轻登录获取验证码回调", null, pairs);
    }

    /**
     * Puts in only the mobile field; an empty number leaves the extra as {}.
     */
    private void trackSendCode(String mobileStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mobileStr)) {
                jsonObject.put("mobile", mobileStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("ComExtraParams", jsonObject.toString());


        BNApplication.getInstance().statisticsService().onEvent("OrderSubmit_quickLogin_ver_code", "提交订单页_轻登录_动态码发送点击量", null, pairs);
    }

    /**
     * Records only the phone; codeStr is accepted but never added to the event.
     */
    private void trackLoginConfirm(String phoneStr, String codeStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(phoneStr)) {
                jsonObject.put("mobile", phoneStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("ComExtraParams", jsonObject.toString());


        BNApplication.getInstance().statisticsService().onEvent("OrderSubmit_quickLogin_confirm", "提交订单页_轻登录_验证按钮点击量", null, pairs);
    }
    
    /**
     * Same payload shape as trackVerifyCodeCallback, sent under the login-result event; the
     * success path passes an empty error, so no detail is written.
     */
    private void trackLoginSuccess(boolean success, String mobileStr, String errorMsg) {
    	JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mobileStr)) {
                jsonObject.put("mobile", mobileStr);
            }
            if (success) {
                jsonObject.put("success", "1");
            } else {
                jsonObject.put("success", "0");
            }

            if (!TextUtils.isEmpty(errorMsg)) {
                jsonObject.put("detail", errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("ComExtraParams", jsonObject.toString());


        BNApplication.getInstance().statisticsService().onEvent("OrderSubmit_quickLogin_suc", "提交订单页_轻登录_成功的次数", null, pairs);
    }

    /**
     * Derives every control state from the text of both fields, the focus flags, codeRequested and
     * countdown. It keeps no state of its own, so it can be called after any change, but it needs
     * the views that init assigns.
     */
    private void updateViews() {
        String phoneStr = "";
        if (phoneEdit.getText() != null) {
            phoneStr = phoneEdit.getText().toString();
        }

        String codeStr = "";
        if (codeEdit.getText() != null) {
            codeStr = codeEdit.getText().toString();
        }

        // 清除按钮只在输入框有内容且有焦点时显示
        if (!ValueUtil.isEmpty(phoneStr) && phoneFocused) {
            phoneClearBtn.setVisibility(View.VISIBLE);
        } else {
            phoneClearBtn.setVisibility(View.GONE);
        }

        if (!ValueUtil.isEmpty(codeStr) && codeFocused) {
            codeClearBtn.setVisibility(View.VISIBLE);
        } else {
            codeClearBtn.setVisibility(View.GONE);
        }

        // 验证码按钮
        if (countdown == null) {
            if (codeRequested) {
                verifyBtn.setText(R.string.submit_login_verify_btn_again);
            } else {
                verifyBtn.setText(R.string.submit_login_verify_btn);
            }

            if (phoneStr.length() >= 1) {
                verifyBtn.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_pink));
                verifyBtn.setEnabled(true);
            } else {
                verifyBtn.setTextColor(0xFFCFCFCF);
                verifyBtn.setEnabled(false);
            }
        } else {
            verifyBtn.setText(String.format(BNApplication.instance().getString(R.string.submit_login_verify_btn_sending), countdown.count));
            verifyBtn.setTextColor(0xFFCFCFCF);
            verifyBtn.setEnabled(false);
        }

        // 提交按钮
        if (phoneStr.length() >= 1 && codeStr.length() > 0) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
    }

    /**
     * Removes the queued tick before dropping the reference, so no tick runs after cancelling,
     * then refreshes the views so the verify button can be used again.
     */
    private void cancelCountdown() {
        if (countdown != null) {
            handler.removeCallbacks(countdown);
            countdown = null;
        }
        updateViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelPendingRequests();
    }

    @Override
    public void onCancel() {
        cancelPendingRequests();
    }

    @Override
    public void onLogin() {
        BNApplication.instance().accountService().bdlogin(this);
    }

    @Override
    public void onConfirm() {
        if (conflictDlg != null) {
            SubmitView provider = getProvider();
            if (provider != null) {
                provider.showProgress();
                writePassHandler = new DynamicPwdHandler() {
                    @Override
                    public void onSuccess() {
                        CookieSync.sync();
                        // Cleared before the dialog is dismissed, so a later cancelPendingRequests
                        // no longer sees this finished write.
                        writePassHandler = null;
                        if (conflictDlg!=null) {
                            conflictDlg.dismiss();
                        }

                        SubmitView provider = getProvider();
                        if (provider != null) {
                            provider.stopLoading();
                            provider.resetState();
                        }
                    }

                    @Override
                    public void onFailed(long error, String response) {
                        SubmitView provider = getProvider();
                        if (provider != null) {
                            provider.stopLoading();
                            // -1 shows the network toast; a non-empty response appears inside the
                            // dialog only when the conflict code is 5, and every other case gets
                            // the generic failure toast.
                            if (error == -1) {
                                UiUtil.showToast(R.string.submit_login_check_phone_failed_net);
                            } else if (!ValueUtil.isEmpty(response) && conflictDlg != null && conflictDlg.getConflictCode() == 5) {
                                conflictDlg.showError(response);
                            } else {
                                UiUtil.showToast(R.string.submit_login_failed);
                            }
                        }
                    }
                };
                BNApplication.instance().accountService().writePass(writePassHandler, conflictDlg.getNewUname());
            }
        }
    }

    /**
     * Cancels each tracked request through the account service and clears its field; null fields
     * are skipped, so a second call does nothing.
     */
    public void cancelPendingRequests() {
        if (directLoginHandler != null) {
            BNApplication.instance().accountService().cancelDynamicPwdLogin(directLoginHandler);
            directLoginHandler = null;
        }
        if (writePassHandler != null) {
            BNApplication.instance().accountService().cancelWritePass(writePassHandler);
            writePassHandler = null;
        }
    }
}
