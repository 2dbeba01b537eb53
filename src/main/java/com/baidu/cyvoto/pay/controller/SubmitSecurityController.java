/*
 * Runs a security check before payment inside a Dialog the caller supplies. It has four
 * controllers: one for entering an existing six-digit password, a notice offering SMS verification
 * or password setup, one for setting a new password with a second entry to confirm it, and one for
 * verifying a four-digit SMS code. The base constructor inflates each controller's views.
 * Controllers report to the caller only through ResultCallback.handleAction, using action 1 for a
 * result, 2 for a button, and 4 and 5 to show and hide progress. Network steps are executed by the
 * app's MApi service with the controller as handler, and a response is matched to its step by
 * comparing it with the stored request field. finish() aborts the controller's outstanding
 * requests, dismisses the dialog and cancels the pending focus task.
 */
package com.baidu.cyvoto.pay.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.RSATool;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.security.PasswordFinishListener;
import com.baidu.cyvoto.mine.security.PasswordInputView;
import com.baidu.cyvoto.mine.security.RemainSecurityModel;
import com.baidu.cyvoto.mine.security.RemainSendShortMailFragment;
import com.baidu.cyvoto.mine.security.SecurityTokenStore;
import com.baidu.cyvoto.mine.util.FormatUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuolib.util.Md5Utils;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.io.Serializable;
import java.util.HashMap;

import com.google.gson.Gson;

/**
 * 支付前安全验证类.
 */
public abstract class SubmitSecurityController {
    /**
     * Host dialog. start and finish skip it when it is null.
     */
    protected Dialog dialog;
    /**
     * May be null. Every call site in this class checks it before calling handleAction.
     */
    protected ResultCallback callback;
    /**
     * Bound to the main looper, so the focus task and the SMS countdown run on the UI thread
     * whichever thread built the controller.
     */
    protected Handler handler;
    /**
     * At most one pending focus task at a time. postFocus replaces it and cancelFocus removes it.
     */
    protected Runnable focusRunnable;
    /**
     * Latest result or button code handed to the callback. It starts at 2, the cancel value
     * documented on ResultCallback.
     */
    protected int code = 2;

    /**
     * The return value of handleAction is used only where the shown code tests it: button actions
     * (2), and the SMS success result, where true closes the controller. All other calls ignore
     * it.
     */
    public static interface ResultCallback {
        /**
         * @param action     回调事件：
         *                   1，结果回调，code返回2(取消)、0(成功)等结果；
         *                   2，点击不同类型的按钮，code返回对应的按钮类型；
         *                   4，要求显示请求网络的进度条；
         *                   5，要求隐藏请求网络的进度条；
         * @param code       结果或按钮类型
         * @param data       附加数据
         * @return true时关闭安全验证对话框
         */
        public boolean handleAction(int action, int code, Object data);
    }

    /**
     * inflateContent runs inside this constructor, before the subclass constructor body and before
     * subclass field initializers. A view field assigned in inflateContent must therefore have no
     * initializer, or Java would overwrite it afterwards.
     */
    public SubmitSecurityController(Dialog dialog, ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        // The inflater comes from the application context, not from the dialog.
        LayoutInflater inflater = (LayoutInflater) BNApplication.instance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateContent(inflater);
    }

    /**
     * Called exactly once, from the base constructor. Implementations build their views here and
     * may put them into the dialog with setDialogContent.
     */
    public abstract void inflateContent(LayoutInflater inflater);

    /**
     * 启动安全验证
     */
    public void start() {
        // The isShowing check makes a repeated start() a no-op while the dialog is visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 结束安全验证
     */
    public void finish() {
        // Subclasses override this to abort their own requests first and then call super, so the
        // same teardown runs on every close path.
        if (dialog != null) {
            dialog.dismiss();
        }
        cancelFocus();
    }

    /**
     * 显示安全验证视图
     */
    protected void setDialogContent(View content) {
        // The width is applied to the layout params the view has after setContentView. If it has
        // none, its width is left as it is. The 280 is in dp and dip2px turns it into pixels.
        dialog.setContentView(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params != null) {
            params.width = UiUtil.dip2px(BNApplication.instance(), 280);
            content.setLayoutParams(params);
        }
    }

    protected void postFocus(PasswordInputView passwordInput) {
        // Cancelling first keeps only one focus task pending, so a second call does not trigger
        // two focus requests.
        cancelFocus();
        focusRunnable = new PasswordFocusRunnable(passwordInput);
        // The delay gives 100 ms on the main looper before focus is requested and the keyboard
        // shown. finish cancels the task if the dialog closes first.
        handler.postDelayed(focusRunnable, 100);
    }

    protected void cancelFocus() {
        if (focusRunnable != null) {
            // removeCallbacks matches by instance, so the field must still hold the posted
            // runnable. Nulling it lets repeated calls do nothing.
            handler.removeCallbacks(focusRunnable);
            focusRunnable = null;
        }
    }

    /**
     * Both arguments are string resource ids. They are resolved to text and sent as the event id
     * and its extension, and the last two event arguments are passed as null.
     */
    protected static void recordStatistic(int eid, int eext) {
        BNApplication.getInstance().statisticsService().onEvent(
            BNApplication.getInstance().getString(eid), BNApplication.getInstance().getString(eext),
            null, null);
    }

    /**
     * Collects a six-digit password and checks it in two requests: a salt fetch, then a check that
     * sends the RSA-encrypted MD5 of the password plus the salt. On success it stores the returned
     * token and reports code 0. Its buttons report 21 (reset password) and 22 (verify by SMS)
     * through action 2.
     */
    public static class CheckPasswordController extends SubmitSecurityController implements View.OnClickListener, PasswordFinishListener,
        MApiRequestHandler {
        private View contentView;
        private View closeView;
        private PasswordInputView passwordInput;
        private TextView errorView;
        private View toSetupButton;
        private View toSmsButton;

        /**
         * Holds the entered password between onFinish and the salt response that triggers the
         * check request.
         */
        private String password;
        /**
         * Responses are matched against these two fields by identity, so each must keep pointing
         * at the latest request of its kind.
         */
        protected MApiRequest saltRequest;
        protected MApiRequest checkRequest;

        public CheckPasswordController(Dialog dialog, ResultCallback callback) {
            super(dialog, callback);
        }

        @Override
        public void inflateContent(LayoutInflater inflater) {
            contentView = inflater.inflate(R.layout.pay_submit_security_check_password, null);
            closeView = contentView.findViewById(R.id.submit_security_close);
            closeView.setOnClickListener(this);
            passwordInput = (PasswordInputView) contentView.findViewById(R.id.submit_security_check_password_code);
            // The input view is told to expect six characters, and this controller is registered
            // as its finish listener.
            passwordInput.setPasswordLength(6);
            passwordInput.setFinishListener(this);
            errorView = (TextView) contentView.findViewById(R.id.submit_security_check_password_error);
            errorView.setVisibility(View.GONE);
            toSetupButton = (TextView) contentView.findViewById(R.id.submit_security_check_password_to_setup);
            toSetupButton.setOnClickListener(this);
            toSmsButton = (TextView) contentView.findViewById(R.id.submit_security_check_password_to_sms);
            toSmsButton.setOnClickListener(this);

            // The content is placed in the dialog before the focus task is queued, so the task
            // focuses a view that is already in the dialog.
            setDialogContent(contentView);
            postFocus(passwordInput);
        }

        @Override
        public void finish() {
            // Aborts the pending salt and check requests before the dialog is closed.
            abortSaltRequest();
            abortCheckRequest();
            super.finish();
        }

        @Override
        public void onClick(View v) {
            // The cancel result goes through action 1 before finish tears down requests and the
            // dialog.
            if (v == closeView) {
                // 安全验证取消
                code = 2;
                if (callback != null) {
                    callback.handleAction(1, code, null);
                }
                finish();
            } else if (v == toSetupButton) {
                // 重置密码
                recordStatistic(R.string.submit_statistic_reset_pwd_id, R.string.submit_statistic_reset_pwd_ext);

                // With a callback, the dialog is only dismissed, and only if the callback returns
                // true. Unlike finish, this does not abort requests or cancel the focus task.
                // Without a callback the controller finishes.
                if (callback != null) {
                    code = 21;
                    if (callback.handleAction(2, code, null)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    finish();
                }

            } else if (v == toSmsButton) {
                // 短信验证
                recordStatistic(R.string.submit_statistic_verify_pwd_sms_id, R.string.submit_statistic_verify_pwd_sms_ext);

                // Same pattern as the reset button, reporting button code 22.
                if (callback != null) {
                    code = 22;
                    if (callback.handleAction(2, code, null)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    finish();
                }
            }
        }

        @Override
        public void onFinish(String password) {
            // Only the salt is requested here. The password check is sent later, from
            // onRequestFinish, once the salt has arrived.
            this.password = password;
            requestSalt();
        }

        /*
         * 请求密码验证密钥
         */
        private void requestSalt() {
            // Aborting the previous salt request means a second completed entry restarts the flow
            // instead of running two fetches.
            abortSaltRequest();

            if (callback != null) {
                // Action 4 asks the caller to show progress. Both onRequestFinish and
                // onRequestFailed send action 5 to hide it.
                callback.handleAction(4, 0, null);
            }

            // The salt endpoint is called with an empty parameter map.
            HashMap<String, String> params = new HashMap<String, String>();
            saltRequest = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/getsalt",
                CacheType.DISABLED, CheckSaltBean.class, params);
            // This controller is passed as handler, so the outcome arrives in onRequestFinish or
            // onRequestFailed.
            BNApplication.getInstance().mapiService().exec(saltRequest, this);
        }

        private void abortSaltRequest() {
            if (saltRequest != null) {
                BNApplication.getInstance().mapiService().abort(saltRequest, this, true);
            }
        }

        /*
         * 请求密码验证
         */
        private void checkPassword(String password, String salt) {
            // An earlier check request is aborted, so only the newest one can match checkRequest.
            abortCheckRequest();

            if (callback != null) {
                callback.handleAction(4, 0, null);
            }

            HashMap<String, String> params = new HashMap<String, String>();

            try {
                // The value sent is the MD5 of the password's bytes in the platform default
                // charset, followed by the salt text, RSA-encrypted with the bundled
                // rsa_public_key.pem. If any step throws, "pwd" is never put and the request is
                // sent without it.
                params.put("pwd", RSATool.encrypt(Md5Utils.md5(password.getBytes()) + salt, "rsa_public_key.pem"));
            } catch (Exception e) {
            }

            checkRequest = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/checkpwdsalt",
                CacheType.DISABLED, CheckPasswordBean.class, params);
            BNApplication.getInstance().mapiService().exec(checkRequest, this);
        }

        private void abortCheckRequest() {
            if (checkRequest != null) {
                BNApplication.getInstance().mapiService().abort(checkRequest, this, true);
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int progress, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Progress is hidden on every completion, including responses that match neither
            // stored request.
            if (callback != null) {
                callback.handleAction(5, 0, null);
            }
            if (request == saltRequest) {
                CheckSaltBean saltBean = (CheckSaltBean) response.result();
                // The check is sent only when both the kept password and the returned salt are
                // non-empty. Otherwise a network-failure toast is shown and the dialog stays open
                // for another try.
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(saltBean.data.salt)) {
                    checkPassword(password, saltBean.data.salt);
                } else {
                    UiUtil.showToast(BNApplication.getInstance().getString(
                        R.string.submit_security_sms_verify_failed_net));
                }
            }

            if (request == checkRequest) {
                CheckPasswordBean checkPasswordBean = (CheckPasswordBean) response.result();

                // The token and its expiry are stored under passwordsTokenKey before the callback
                // hears of success, so the caller can read them during that callback.
                SecurityTokenStore.savePasswordsToken(checkPasswordBean.data.token);
                SecurityTokenStore.saveTokenTime(SecurityTokenStore.passwordsTokenKey, checkPasswordBean.data.expireTime);

                // Success is code 0, reported with action 1. finish then aborts any leftover
                // request and closes the dialog.
                code = 0;
                if (callback != null) {
                    callback.handleAction(1, code, null);
                }
                finish();
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // Progress is hidden before the error is handled, whichever request failed.
            if (callback != null) {
                callback.handleAction(5, 0, null);
            }
            if (request == checkRequest || request == saltRequest) {
                // Stays -1 when the response has no message. In that case none of the specific
                // error branches below matches.
                long errorNo = -1;
                if (response.message() != null) {
                    errorNo = response.message().getErrorNo();
                }
                // For this error number the raw body is parsed again with Gson to read
                // leftDaytimes. A positive count is formatted into the failure text, for example 3
                // gives the message with 3 remaining. Zero or less shows the too-many text. The
                // early return skips the toast. If parsing throws, control falls through to the
                // generic toast path.
                if (errorNo == 7017101110L) {
                    // 显示密码错误信息
                    try {
                        String json = new String(response.rawData());
                        CheckPasswordBean checkPasswordBean = new Gson().fromJson(json, CheckPasswordBean.class);
                        // Clears the input so a new six-digit entry triggers onFinish again.
                        passwordInput.setText("");
                        if (checkPasswordBean.data.leftDaytimes > 0) {
                            errorView.setText(String.format(BNApplication.getInstance().getString(R.string.submit_security_check_password_fail), checkPasswordBean.data.leftDaytimes));
                        } else {
                            errorView.setText(R.string.submit_security_check_password_fail_too_many);
                        }
                        errorView.setVisibility(View.VISIBLE);
                        return;
                    } catch (Exception e) {
                    }
                } else if (errorNo == 7017101102L) {
                    // 显示密码验证次数过多
                    String defaultMsg = BNApplication.getInstance().getString(R.string.submit_security_check_password_fail_too_many);
                    // For this error number the server's message is preferred over the local
                    // too-many text. The error stays inline and the dialog stays open.
                    String errorMsg = defaultMsg;
                    if (response.message() != null && !ValueUtil.isEmpty(response.message().getErrorMsg())) {
                        errorMsg = response.message().getErrorMsg();
                    }

                    passwordInput.setText("");
                    errorView.setText(errorMsg);
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }

                // 其它错误，显示Toast
                passwordInput.setText("");
                errorView.setVisibility(View.GONE);

                String defaultMsg = BNApplication.getInstance().getString(R.string.submit_security_setup_password_fail_default);
                String errorMsg = defaultMsg;
                // The server message replaces the default when present. If the response has no
                // message at all, the default text is shown.
                if (response.message() != null && !ValueUtil.isEmpty(response.message().getErrorMsg())) {
                    errorMsg = response.message().getErrorMsg();
                }

                // An error number of -1 in the message switches to the network-failure text, even
                // if the server also sent a message.
                if (response.message() != null && response.message().getErrorNo() == -1L) {
                    errorMsg = BNApplication.getInstance().getString(R.string.submit_security_sms_verify_failed_net);
                }
                UiUtil.showToast(errorMsg);
            }
        }
    }

    /**
     * Payload of the salt response. Its field name is the key read from the response data.
     */
    public static class CheckSaltData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 3587193695647613875L;
        public String salt;
    }

    public static class CheckSaltBean extends BaseNetBean {
        private static final long serialVersionUID = 3698196079647612575L;
        public CheckSaltData data;
    }

    /**
     * Payload of the password-check response. On success token and expireTime are stored. On a
     * wrong password leftDaytimes chooses the message. The other counts are not read in this
     * class.
     */
    public static class CheckPasswordData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 5836196063587615789L;
        public String token;
        public long expireTime;
        public int weekErrtimes;
        public int todayErrtimes;
        public int leftWeektimes;
        public int leftDaytimes;
    }

    public static class CheckPasswordBean extends BaseNetBean {
        private static final long serialVersionUID = 4638196069522615932L;
        public CheckPasswordData data;
    }

    /**
     * Offers SMS verification or password setup without any network call. The buttons report 11
     * and 12 through action 2. Close only records code 2 and finishes, without calling the
     * callback.
     */
    public static class SecurityNoticeController extends SubmitSecurityController implements View.OnClickListener {
        private View closeView;
        private View toSmsVerifyButton;
        private View toSetupPasswordButton;

        public SecurityNoticeController(Dialog dialog, ResultCallback callback) {
            super(dialog, callback);
        }

        @Override
        public void inflateContent(LayoutInflater inflater) {
            View contentView = inflater.inflate(R.layout.pay_submit_security_notice, null);
            closeView = contentView.findViewById(R.id.submit_security_close);
            closeView.setOnClickListener(this);
            toSmsVerifyButton = contentView.findViewById(R.id.submit_security_sms_verify);
            toSmsVerifyButton.setOnClickListener(this);
            toSetupPasswordButton = contentView.findViewById(R.id.submit_security_setup_password);
            toSetupPasswordButton.setOnClickListener(this);
            // There is no password input here, so no focus task is queued.
            setDialogContent(contentView);
        }

        @Override
        public void onClick(View v) {
            // Only the code field is set. The callback is not notified of this cancel.
            if (v == closeView) {
                // 安全验证取消
                code = 2;
                finish();
            } else if (v == toSmsVerifyButton) {
                // 短信验证
                recordStatistic(R.string.submit_statistic_sms_verify_id, R.string.submit_statistic_sms_verify_ext);

                // With a callback, the dialog is dismissed only when handleAction returns true.
                // Without one, the controller finishes.
                if (callback != null) {
                    code = 11;
                    if (callback.handleAction(2, code, null)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    finish();
                }
            } else if (v == toSetupPasswordButton) {
                recordStatistic(R.string.submit_statistic_setup_pwd_id, R.string.submit_statistic_setup_pwd_ext);

                // Same handling as the SMS button, reporting button code 12.
                if (callback != null) {
                    code = 12;
                    if (callback.handleAction(2, code, null)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Sets a new six-digit password in two entries. A mismatch on the second entry restarts at the
     * first. A matching pair is MD5-hashed, RSA-encrypted and sent, together with an SMS token
     * when the store has one. On success it either shows a success page with the no-password
     * threshold and the payment amount, or shows a toast and reports code 0.
     */
    public static class SetupPasswordController extends SubmitSecurityController implements View.OnClickListener, PasswordFinishListener,
        MApiRequestHandler {
        private View contentView;
        private View closeView;
        private TextView titleView;
        private PasswordInputView passwordInput;
        private TextView errorView;
        private View setupTips;

        private View succeedView;
        private TextView succeedTips;
        private Button succeedPayButton;
        private View succeedCloseButton;

        /**
         * 0 while the first entry is awaited and 1 while the confirmation is awaited. The
         * initializer runs after inflateContent, which does not touch this field.
         */
        private int step = 0;
        private String password;
        protected MApiRequest setupRequest;

        /**
         * Chooses what happens after a successful setup: the success page (true) or a toast
         * followed by code 0 (false).
         */
        private boolean showSucceedPage;
        /**
         * Amount shown on the success page's pay button.
         */
        private long payAmount;

        public SetupPasswordController(Dialog dialog, boolean showSucceedPage, long payAmount, ResultCallback callback) {
            super(dialog, callback);
            this.showSucceedPage = showSucceedPage;
            this.payAmount = payAmount;

            // titleView and setupTips are usable here because the base constructor has already run
            // inflateContent.
            titleView.setText(R.string.submit_security_setup_password_title);
            setupTips.setVisibility(View.VISIBLE);
        }

        @Override
        public void inflateContent(LayoutInflater inflater) {
            contentView = inflater.inflate(R.layout.pay_submit_security_setup_password, null);
            closeView = contentView.findViewById(R.id.submit_security_close);
            closeView.setOnClickListener(this);
            titleView = (TextView) contentView.findViewById(R.id.submit_security_setup_password_title);
            passwordInput = (PasswordInputView) contentView.findViewById(R.id.submit_security_setup_password_code);
            passwordInput.setPasswordLength(6);
            passwordInput.setFinishListener(this);
            setupTips = contentView.findViewById(R.id.submit_security_setup_password_tips);
            errorView = (TextView) contentView.findViewById(R.id.submit_security_setup_password_error);
            errorView.setVisibility(View.GONE);

            // 密码设置成功后界面
            succeedView = inflater.inflate(R.layout.pay_submit_security_setup_password_succeed, null);
            succeedCloseButton = succeedView.findViewById(R.id.submit_security_close);
            succeedCloseButton.setOnClickListener(this);
            succeedTips = (TextView) succeedView.findViewById(R.id.submit_security_setup_password_tips);
            succeedPayButton = (Button) succeedView.findViewById(R.id.submit_security_setup_password_pay);
            succeedPayButton.setOnClickListener(this);

            // The entry form is the initial content. The success view replaces it later through
            // the same method.
            setDialogContent(contentView);
            postFocus(passwordInput);
        }

        @Override
        public void finish() {
            // Aborts the setup request before the base teardown, so a late response cannot swap in
            // the success view after close.
            abortSubmit();
            super.finish();
        }

        @Override
        public void onClick(View v) {
            // Either close button reports cancel (2) through action 1 before finishing.
            if (v == closeView || v == succeedCloseButton) {
                // 支付取消
                code = 2;
                if (callback != null) {
                    callback.handleAction(1, code, null);
                }
                finish();
            } else if (v == succeedPayButton) {
                // 继续支付
                code = 0;
                if (callback != null) {
                    callback.handleAction(1, code, null);
                }
                finish();
            }
        }

        @Override
        public void onFinish(String password) {
            // Trace: entering 111111 at step 0 stores it, moves to step 1 and asks for re-entry.
            // Entering 111111 again submits. Entering 222222 instead returns to step 0 with the
            // mismatch error and a cleared input.
            switch (step) {
                case 0:
                    step = 1;
                    this.password = password;
                    titleView.setText(R.string.submit_security_setup_password_title_reinput);
                    passwordInput.setText("");
                    errorView.setVisibility(View.GONE);
                    break;
                case 1:
                    // this.password was set at step 0, so it is non-null whenever step is 1.
                    if (!this.password.equals(password)) {
                        step = 0;
                        titleView.setText(R.string.submit_security_setup_password_title);
                        errorView.setText(R.string.submit_security_setup_password_different);
                        errorView.setVisibility(View.VISIBLE);
                        passwordInput.setText("");
                    } else {
                        errorView.setVisibility(View.GONE);
                        submitNewPassword();
                    }
                    break;
            }
        }

        private void submitNewPassword() {
            // Aborting the previous request means only the newest submission can match
            // setupRequest.
            abortSubmit();

            if (callback != null) {
                callback.handleAction(4, 0, null);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            String smscodeToken = SecurityTokenStore.popSmsToken();
            // The token parameter is added only when the store returns one.
            if (smscodeToken != null) {
                params.put("token", smscodeToken);
            }

            try {
                // Only the MD5 of the password is encrypted here, with no salt, unlike the check
                // flow. If encryption throws, "pwd" is left out of the request.
                params.put("pwd", RSATool.encrypt(Md5Utils.md5(password.getBytes()), "rsa_public_key.pem"));
            } catch (Exception ex) {
            }

            setupRequest = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/setusersecure",
                CacheType.DISABLED, RemainSecurityModel.RemainSecurityBean.class, params);
            BNApplication.getInstance().mapiService().exec(setupRequest, this);
        }

        private void abortSubmit() {
            if (setupRequest != null) {
                BNApplication.getInstance().mapiService().abort(setupRequest, this, true);
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int progress, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            if (callback != null) {
                callback.handleAction(5, 0, null);
            }
            if (request == setupRequest) {
                RemainSecurityModel.RemainSecurityBean securityBean = (RemainSecurityModel.RemainSecurityBean) response.result();
                if (showSucceedPage) {
                    // Defaults to 0. The first proInfo entry that is non-null and of type 2
                    // supplies the threshold. The null checks cover the bean, its data, the array
                    // and each element.
                    long noPasswordThreshold = 0;
                    // 提取安全限额
                    if (securityBean != null && securityBean.data != null && securityBean.data.proInfo != null) {
                        for (int i = 0; i < securityBean.data.proInfo.length; i++) {
                            if (securityBean.data.proInfo[i] != null
                                && securityBean.data.proInfo[i].type == 2) {
                                noPasswordThreshold = securityBean.data.proInfo[i].noPassThreshold;
                                break;
                            }
                        }
                    }

                    // The resource text is used when no positive threshold is found. Otherwise the
                    // price-span text plus the yuan suffix is substituted into the success tips.
                    String thresholdTips = BNApplication.instance().getString(R.string.submit_security_setup_password_no_password_threshold);
                    if (noPasswordThreshold > 0) {
                        thresholdTips = OrderUtils.buildPriceSpan(noPasswordThreshold, -1, -1, null).toString()
                            + BNApplication.getInstance().getString(R.string.submit_security_setup_password_succeed_yuan);
                    }

                    // 切换密码设置成功界面
                    succeedTips.setText(String.format(BNApplication.getInstance().getString(R.string.submit_security_setup_password_succeed_tips), thresholdTips));
                    // The payment amount is rendered through the same price helper and formatted
                    // into the pay button's label.
                    SpannableString amount = OrderUtils.buildPriceSpan(payAmount, 1, -1, null);
                    succeedPayButton.setText(String.format(BNApplication.getInstance().getString(R.string.submit_security_setup_password_succeed_btn), amount.toString()));
                    // Swapping the content keeps the dialog open. It closes only through the
                    // success view's buttons.
                    setDialogContent(succeedView);
                } else {
                    // 提示密码重置成功
                    UiUtil.showToast(BNApplication.getInstance().getString(R.string.submit_security_setup_password_reset_succeed_tips));

                    // Without the success page, success is reported as 0 right away and the
                    // controller finishes.
                    code = 0;
                    if (callback != null) {
                        callback.handleAction(1, code, null);
                    }
                    finish();
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (callback != null) {
                callback.handleAction(5, 0, null);
            }
            if (request == setupRequest) {
                // Any failure restarts the two-entry flow: step 0, the stored password cleared,
                // the first-entry title restored and the input emptied.
                step = 0;
                password = "";
                titleView.setText(R.string.submit_security_setup_password_title);
                passwordInput.setText("");
                errorView.setVisibility(View.GONE);

                String defaultMsg = BNApplication.getInstance().getString(R.string.submit_security_setup_password_fail_default);
                String errorMsg = defaultMsg;
                // A server message overrides the default text. An error number of -1 in the
                // message overrides both with the network-failure text.
                if (response.message() != null && !ValueUtil.isEmpty(response.message().getErrorMsg())) {
                    errorMsg = response.message().getErrorMsg();
                }

                if (response.message() != null && response.message().getErrorNo() == -1L) {
                    errorMsg = BNApplication.getInstance().getString(R.string.submit_security_sms_verify_failed_net);
                }
                UiUtil.showToast(errorMsg);
            }
        }
    }

    /**
     * Sends an SMS code and verifies the four-digit value the user types. The dialog is shown only
     * after the first send succeeds. Success stores the returned tokens and reports 0, and the
     * controller finishes only when the callback returns true. A 60-second countdown blocks
     * resending, and a too-many-attempts error swaps in a separate error view.
     */
    public static class SmsVerifyController extends SubmitSecurityController implements View.OnClickListener, PasswordFinishListener,
        MApiRequestHandler {
        private View closeView;
        private PasswordInputView passwordInput;
        private TextView errorView;
        private View contentView;
        private TextView tipsView;
        private TextView resendButton;

        private View errorDialogView;
        private TextView errorDescView;
        private View errorCloseView;

        /**
         * Stays true until the first send succeeds. It decides whether a send success shows the
         * dialog and whether a send failure is reported as result 1.
         */
        protected boolean firstSend = true;
        /**
         * Always stored masked. It is replaced when a send response carries a non-empty bindPhone.
         */
        private String phone;
        /**
         * Sent as the checkType parameter with both the send and the verify requests.
         */
        private int checkType;

        protected MApiRequest sendSmsRequest;
        protected MApiRequest verifyRequest;
        /**
         * Non-null while a countdown is running. The resend button is ignored during that time.
         */
        protected CountdownRunnable countdownTask;

        public SmsVerifyController(Dialog dialog, String phone, int checkType, ResultCallback callback) {
            super(dialog, callback);
            // The phone number is masked once at construction, before any tips are built.
            this.phone = FormatUtil.maskMobile(phone);
            this.checkType = checkType;
        }

        @Override
        public void inflateContent(LayoutInflater inflater) {
            // Unlike the other controllers, this one does not put its content into the dialog
            // here. That happens after the first successful send.
            contentView = inflater.inflate(R.layout.pay_submit_security_sms_verify, null);
            closeView = contentView.findViewById(R.id.submit_security_close);
            closeView.setOnClickListener(this);
            passwordInput = (PasswordInputView) contentView.findViewById(R.id.submit_security_sms_code);
            passwordInput.setPasswordLength(4);
            passwordInput.setFinishListener(this);
            errorView = (TextView) contentView.findViewById(R.id.submit_security_sms_error);
            errorView.setVisibility(View.GONE);
            tipsView = (TextView) contentView.findViewById(R.id.submit_security_sms_tips);
            resendButton = (TextView) contentView.findViewById(R.id.submit_security_sms_tips_send);
            resendButton.setOnClickListener(this);

            // Inflated in advance and shown in place of the code input when the attempt limit is
            // hit. Its close button cancels like the main one.
            errorDialogView = inflater.inflate(R.layout.pay_submit_security_sms_verify_err, null);
            errorDescView = (TextView) errorDialogView.findViewById(R.id.desc);
            errorCloseView = errorDialogView.findViewById(R.id.close);
            errorCloseView.setOnClickListener(this);
        }

        @Override
        public void start() {
            // Replaces showing the dialog with sending the first SMS. The base start() is called
            // from onRequestFinish once the send succeeds.
            sendSmsCode();
        }

        @Override
        public void finish() {
            // Both requests are aborted and the countdown is removed and cleared, so nothing keeps
            // updating the resend button after close.
            abortSendSms();
            abortVerify();
            if (countdownTask != null) {
                handler.removeCallbacks(countdownTask);
                countdownTask = null;
            }
            super.finish();
        }

        @Override
        public void onClick(View v) {
            // Either close path reports cancel (2) through action 1, then finishes.
            if (v == closeView || v == errorCloseView) {
                // 安全验证取消
                code = 2;
                if (callback != null) {
                    callback.handleAction(1, code, null);
                }
                finish();
            } else if (v == resendButton) {
                // 重发验证短信
                if (countdownTask == null) {
                    // A resend is allowed only when no countdown is running. The countdown clears
                    // countdownTask itself when it reaches zero.
                    sendSmsCode();
                }
            }
        }

        @Override
        public void onFinish(String code) {
            // The parameter shadows the code field. It carries the digits the user typed, not a
            // result code.
            verifySmsCode(code);
        }

        /**
         * Each run shows the remaining seconds in gray and reposts one second later. Starting from
         * 60 it shows 60 down to 1, and the 61st run, at 0, clears countdownTask and restores the
         * blue resend text.
         */
        private class CountdownRunnable implements Runnable {
            int second;

            public CountdownRunnable(int second) {
                this.second = second;
            }

            @Override
            public void run() {
                if (second > 0) {
                    resendButton.setText(String.format(BNApplication.getInstance()
                        .getString(R.string.submit_security_sms_verify_tips_sent), second));
                    resendButton.setTextColor(BNApplication.getInstance().getResources()
                        .getColor(R.color.submit_gray));
                    --second;
                    // Reposts through the countdownTask field. finish removes that runnable and
                    // clears the field, which ends the chain.
                    handler.postDelayed(countdownTask, 1000);
                } else {
                    countdownTask = null;
                    resendButton.setText(BNApplication.getInstance()
                        .getString(R.string.submit_security_sms_verify_tips_resend));
                    resendButton.setTextColor(BNApplication.getInstance().getResources()
                        .getColor(R.color.submit_blue));
                }
            }
        }

        /**
         * The phone is formatted into the tip text. The span from offset 7 to one before the last
         * character is colored black. These offsets are fixed, so they depend on the wording of
         * that string resource.
         */
        private void showPhoneTips() {
            String tips = String.format(BNApplication.getInstance()
                .getString(R.string.submit_security_sms_verify_tips), phone);
            SpannableString tipString = new SpannableString(tips);
            tipString.setSpan(
                new ForegroundColorSpan(BNApplication.getInstance().getResources()
                    .getColor(R.color.submit_black)), 7,
                tips.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsView.setText(tipString);
        }

        private void sendSmsCode() {
            abortSendSms();

            if (callback != null) {
                callback.handleAction(4, 0, null);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            // checkType goes out as decimal text, for example 3 becomes "3". proType and
            // actionType are always "0" here.
            params.put("checkType", Integer.valueOf(checkType).toString());
            params.put("proType", "0");
            params.put("actionType", "0");
            sendSmsRequest = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/sendsmscode",
                CacheType.DISABLED, RemainSendShortMailFragment.RemainSendSmsBean.class, params);
            BNApplication.getInstance().mapiService().exec(sendSmsRequest, this);
        }

        private void abortSendSms() {
            if (sendSmsRequest != null) {
                BNApplication.getInstance().mapiService().abort(sendSmsRequest, this, true);
            }
        }

        private void verifySmsCode(String code) {
            abortVerify();

            if (callback != null) {
                callback.handleAction(4, 0, null);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("checkType", Integer.valueOf(checkType).toString());
            params.put("proType", "0");
            params.put("actionType", "0");
            // Verification repeats the send parameters and adds the typed code and multiTokens set
            // to "1".
            params.put("code", code);
            params.put("multiTokens", "1");

            verifyRequest = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/checksmscode",
                CacheType.DISABLED, RemainSendShortMailFragment.RemainSmsCodeBean.class, params);
            BNApplication.getInstance().mapiService().exec(verifyRequest, this);
        }

        private void abortVerify() {
            if (verifyRequest != null) {
                BNApplication.getInstance().mapiService().abort(verifyRequest, this, true);
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int progress, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            if (callback != null) {
                callback.handleAction(5, 0, null);
            }
            // On every successful send the phone tip is refreshed, and a new 60-second countdown
            // starts.
            if (request == sendSmsRequest) {
                RemainSendShortMailFragment.RemainSendSmsBean sendSmsBean = (RemainSendShortMailFragment.RemainSendSmsBean) response.result();
                if (sendSmsBean.data != null && !ValueUtil.isEmpty(sendSmsBean.data.bindPhone)) {
                    phone = FormatUtil.maskMobile(sendSmsBean.data.bindPhone);
                }
                showPhoneTips();
                if (firstSend) {
                    firstSend = false;
                    setDialogContent(contentView);
                    postFocus(passwordInput);
                    // super.start() is used because this class's start() would send another SMS
                    // instead of showing the dialog.
                    super.start();
                }

                startCountdown();
            } else if (request == verifyRequest) {
                RemainSendShortMailFragment.RemainSmsCodeBean verifySmsBean = (RemainSendShortMailFragment.RemainSmsCodeBean) response.result();

                // Tokens and their expiry are stored under smsTokenKey before the callback is told
                // of success.
                SecurityTokenStore.saveSmsTokens(verifySmsBean.data.token);
                SecurityTokenStore.saveTokenTime(SecurityTokenStore.smsTokenKey, verifySmsBean.data.expireTime);
                errorView.setVisibility(View.GONE);

                // Success is reported only when a callback exists. If it returns false, the dialog
                // stays open with the error line hidden.
                if (callback != null) {
                    code = 0;
                    if (callback.handleAction(1, code, null)) {
                        finish();
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (callback != null) {
                // This call passes 1 as the code with action 5, where the other controllers pass
                // 0.
                callback.handleAction(5, 1, null);
            }
            if (request == sendSmsRequest) {
                // A failed first send reports result 1, and the dialog, never shown, stays hidden.
                // A failed resend only shows a toast.
                if (firstSend) {
                    code = 1;
                    if (callback != null) {
                        callback.handleAction(1, code, null);
                    }
                }

                String defaultMsg = BNApplication.getInstance().getString(R.string.submit_security_sms_verify_send_failed);
                String errorMsg = defaultMsg;
                if (response.message() != null && !ValueUtil.isEmpty(response.message().getErrorMsg())) {
                    errorMsg = response.message().getErrorMsg();
                }
                // An error number of -1 in the message replaces any text with the network-failure
                // message.
                if (response.message() != null && response.message().getErrorNo() == -1L) {
                    errorMsg = BNApplication.getInstance().getString(R.string.submit_security_sms_verify_failed_net);
                }
                UiUtil.showToast(errorMsg);
            } else if (request == verifyRequest) {
                // The default is -2, not -1. With no message, none of the specific codes and not
                // the network override can match, so the default failure text is used.
                long errorNo = -2;
                if (response.message() != null) {
                    errorNo = response.message().getErrorNo();
                }

                // errorNo can equal this value only when the message exists, so message() is
                // non-null inside this branch. The error is shown inline and the input cleared for
                // a new try.
                if (errorNo == 7017101106L) {
                    // 错误提示，要求重新输入短信验证码
                    if (!ValueUtil.isEmpty(response.message().getErrorMsg())) {
                        errorView.setText(response.message().getErrorMsg());
                    } else {
                        errorView.setText(R.string.submit_security_sms_verify_failed_default);
                    }
                    errorView.setVisibility(View.VISIBLE);
                    passwordInput.setText("");
                } else if (errorNo == 8017101101L) {
                    // 短信验证码输错次数超限,弹框提示
                    if (dialog != null) {
                        // Replaces the code input with the error view. Its close button cancels
                        // the whole check, so no further entry is possible.
                        setDialogContent(errorDialogView);
                    }

                    if (!ValueUtil.isEmpty(response.message().getErrorMsg())) {
                        errorDescView.setText(response.message().getErrorMsg());
                    } else {
                        errorDescView.setText(R.string.submit_security_sms_verify_failed_too_many);
                    }
                } else {
                    // 短信验证码失效，允许重新发送短信
                    if (errorNo == 7017101050L || errorNo == 7017101109L) {
                        // For these two error numbers the countdown is stopped and the resend text
                        // is restored at once, so the user can request a new code immediately.
                        // Control then continues into the toast path.
                        if (countdownTask != null) {
                            handler.removeCallbacks(countdownTask);
                            countdownTask = null;
                        }
                        resendButton.setText(BNApplication.getInstance()
                            .getString(R.string.submit_security_sms_verify_tips_resend));
                        resendButton.setTextColor(BNApplication.getInstance().getResources()
                            .getColor(R.color.submit_blue));
                    }

                    // 其它错误，显示Toast
                    errorView.setVisibility(View.GONE);
                    // The input is cleared and the inline error hidden, because this message is
                    // shown as a toast.
                    passwordInput.setText("");

                    String defaultMsg = BNApplication.getInstance().getString(R.string.submit_security_sms_verify_failed_default);
                    String errorMsg = defaultMsg;
                    if (response.message() != null && !ValueUtil.isEmpty(response.message().getErrorMsg())) {
                        errorMsg = response.message().getErrorMsg();
                    }

                    // Uses the local errorNo. That is -1 only when the message itself reported -1,
                    // since a missing message leaves -2.
                    if (errorNo == -1L) {
                        errorMsg = BNApplication.getInstance().getString(R.string.submit_security_sms_verify_failed_net);
                    }
                    UiUtil.showToast(errorMsg);
                }
            }
        }

        private void startCountdown() {
            // Posted without delay, so 60 appears at once. Only a successful send calls this, and
            // it replaces the field with the new runnable.
            countdownTask = new CountdownRunnable(60);
            handler.post(countdownTask);
        }
    }

    /**
     * Holds only the input view. It makes the view focusable, including in touch mode, requests
     * focus, and asks the input method service to show the soft keyboard with no flags.
     */
    protected static class PasswordFocusRunnable implements Runnable {
        PasswordInputView passwordInput;

        public PasswordFocusRunnable(PasswordInputView passwordInput) {
            this.passwordInput = passwordInput;
        }

        @Override
        public void run() {
            // A null input makes the task do nothing.
            if (passwordInput != null) {
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                InputMethodManager inputManager =
                    (InputMethodManager) BNApplication.instance().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordInput, 0);
            }
        }
    }
}
