/*
 * Runs the second step of phone-number login: the user enters a six-digit SMS code, which is shown
 * one digit per box and submitted to the account service once all six are in. onCreateView reads
 * the phone number from the host activity's intent, starts a 60-second resend countdown and
 * listens for an incoming SMS code that fills the input on its own. Resending goes through
 * onConfirm, which may pass through an image captcha dialog. Submitting goes through
 * submitCaptcha, whose failures can open an account conflict dialog that leads on to onConfirm()
 * or onLogin. Pending requests are kept in loginHandler and passwordHandler so
 * cancelPendingRequests can stop them, and the success paths end in back(), most after setting
 * RESULT_OK.
 */
package com.baidu.bainuo.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.cookie.CookieSync;
import com.baidu.cyvoto.login.CaptchaDialogHelper;
import com.baidu.cyvoto.login.CaptchaListener;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.order.OrderStatUtil;
import com.baidu.bainuo.pay.LoginSmsReceiver;
import com.baidu.cyvoto.pay.controller.LoginConflictDlg;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.CaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdHandler;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.alvatix.R;

import com.google.gson.Gson;

import java.io.Serializable;

public class FastLoginCaptchaFragment extends BNFragment implements DialogInterface.OnDismissListener,
        CaptchaListener, LoginConflictDlg.LoginConflictCallback, LoginListener {

    /**
     * The one field that actually receives typed or SMS-filled text; the six digit views below
     * only mirror its contents.
     */
    EditText captchaInput;
    TextView digitOne;
    TextView digitTwo;
    TextView digitThree;
    TextView digitFour;
    TextView digitFive;
    TextView digitSix;
    private LinearLayout captchaLayout;
    private TextView phoneText;
    private TextView timeText;
    private TextView requestText;
    private TextView passportText;
    /**
     * Full number taken from the intent extra "phone"; used for resending, for the login request
     * and for the conflict dialog.
     */
    String phone;
    /**
     * Display form with the middle four digits hidden, e.g. "12345678901" becomes "123****8901".
     */
    private String maskedPhone;
    /**
     * Current countdown task; CountdownTask.run checks this field, not itself, before
     * rescheduling, and the handler reads the seconds to show from it.
     */
    CountdownTask countdown;
    CountdownHandler handler;
    /**
     * Set only when the input reaches six characters, just before submitCaptcha sends it.
     */
    String captchaCode;
    private LoadingDialog loadingDialog;
    /**
     * Conflict dialog opened by the last -3 or -2 login failure; onConfirm() reads the new user
     * name from it.
     */
    LoginConflictDlg conflictDlg;
    /**
     * Handler of the outstanding code-login request; non-null only while that request may still be
     * pending, so cancelPendingRequests knows what to cancel.
     */
    DynamicPwdHandler loginHandler;
    /**
     * Same role as loginHandler, for the password-write request started from the conflict dialog.
     */
    DynamicPwdHandler passwordHandler;

    public FastLoginCaptchaFragment() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("手机验证码");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_fastlogin_captcha_view, null);
        phoneText = (TextView) root.findViewById(R.id.login_captcha_phone_num);
        timeText = (TextView) root.findViewById(R.id.login_captcha_phone_time);
        requestText = (TextView) root.findViewById(R.id.login_captcha_request);
        captchaInput = (EditText) root.findViewById(R.id.login_captcha_visable);
        captchaLayout = (LinearLayout) root.findViewById(R.id.layout_captcha_view);
        digitOne = (TextView) root.findViewById(R.id.login_captcha_one);
        digitTwo = (TextView) root.findViewById(R.id.login_captcha_two);
        digitThree = (TextView) root.findViewById(R.id.login_captcha_three);
        digitFour = (TextView) root.findViewById(R.id.login_captcha_four);
        digitFive = (TextView) root.findViewById(R.id.login_captcha_five);
        digitSix = (TextView) root.findViewById(R.id.login_captcha_six);
        passportText = (TextView) root.findViewById(R.id.login_captcha_passport);
        // The host activity must supply the "phone" extra with at least seven characters, since
        // the masking below takes substrings up to index 7.
        Intent intent = getActivity().getIntent();
        phone = intent.getStringExtra("phone");
        StringBuilder builder = new StringBuilder();
        builder.append(phone.substring(0, 3));
        builder.append("****");
        builder.append(phone.substring(7, phone.length()));
        maskedPhone = builder.toString();
        phoneText.setText(getString(R.string.title_login_captcha_num, maskedPhone));
        handler = new CountdownHandler(this);
        // The first tick runs at once. It decrements 60 to 59 and shows 59, and the last tick
        // shows 0. One second later the next run finds zero and swaps the timer for the resend
        // link.
        countdown = new CountdownTask(60);
        handler.post(countdown);
        showKeyboard();
        // Registering here means an SMS code arriving while the page is open is written into
        // captchaInput and then passes through the TextWatcher below just like typed input.
        registerSmsReceiver();
        captchaLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        captchaInput.addTextChangedListener(new TextWatcher() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trimmed so spaces around pasted or SMS text don't count toward the six-character
                // length.
                String tag = null;
                if (s != null) {
                    tag = s.toString().trim();
                }
                // Each case fills the first n boxes and clears the rest, so deleting a character
                // also clears its box. For example, "1234" shows 1, 2, 3, 4 and empties boxes five
                // and six. Lengths over six match no case, leaving the boxes as they were and
                // submitting nothing.
                switch (tag == null ? 0 : tag.length()) {
                    case 0:
                        digitOne.setText("");
                        digitTwo.setText("");
                        digitThree.setText("");
                        digitFour.setText("");
                        digitFive.setText("");
                        digitSix.setText("");
                        break;
                    case 1:
                        digitOne.setText(tag.substring(0, 1));
                        digitTwo.setText("");
                        digitThree.setText("");
                        digitFour.setText("");
                        digitFive.setText("");
                        digitSix.setText("");
                        break;
                    case 2:
                        digitOne.setText(tag.substring(0, 1));
                        digitTwo.setText(tag.substring(1, 2));
                        digitThree.setText("");
                        digitFour.setText("");
                        digitFive.setText("");
                        digitSix.setText("");
                        break;
                    case 3:
                        digitOne.setText(tag.substring(0, 1));
                        digitTwo.setText(tag.substring(1, 2));
                        digitThree.setText(tag.substring(2, 3));
                        digitFour.setText("");
                        digitFive.setText("");
                        digitSix.setText("");
                        break;
                    case 4:
                        digitOne.setText(tag.substring(0, 1));
                        digitTwo.setText(tag.substring(1, 2));
                        digitThree.setText(tag.substring(2, 3));
                        digitFour.setText(tag.substring(3, 4));
                        digitFive.setText("");
                        digitSix.setText("");
                        break;
                    case 5:
                        digitOne.setText(tag.substring(0, 1));
                        digitTwo.setText(tag.substring(1, 2));
                        digitThree.setText(tag.substring(2, 3));
                        digitFour.setText(tag.substring(3, 4));
                        digitFive.setText(tag.substring(4, 5));
                        digitSix.setText("");
                        break;
                    // Reaching exactly six characters is the only submit trigger, so editing the
                    // text down and back up to six submits again.
                    case 6:
                        digitOne.setText(tag.substring(0, 1));
                        digitTwo.setText(tag.substring(1, 2));
                        digitThree.setText(tag.substring(2, 3));
                        digitFour.setText(tag.substring(3, 4));
                        digitFive.setText(tag.substring(4, 5));
                        digitSix.setText(tag.substring(5, 6));
                        captchaCode = tag;
                        submitCaptcha();
                        break;
                }
            }
        });
        requestText.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                statisticsService().onEvent(getString(R.string.statistics_login_resend),
                        getString(R.string.statistics_login_resend_ext), null, null);
                // Any open image captcha dialog is closed first. Passing true lets onConfirm
                // re-request once if the request fails while a new dialog is showing.
                CaptchaDialogHelper.dismissDialog();
                onConfirm(phone, null, true);
            }
        });
        passportText.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                statisticsService().onEvent(getString(R.string.statistics_login_passlink),
                        getString(R.string.statistics_login_passlink_ext), null, null);
                // Request code 1006 is the one onActivityResult matches to close this page after a
                // successful account login.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://bdlogin"));
                startActivityForResult(intent, 1006);
            }
        });
        return root;
    }

    /**
     * 获取验证码
     *
     * @param phoneNo     手机号
     * @param captcha     图片验证码答案，可为null
     * @param showCaptcha 验证码弹框显示时，获取失败后是否重新获取
     */
    @Override
    public void onConfirm(final String phoneNo, String captcha, final boolean showCaptcha) {
        // The handler has three outcomes: failure, success, or a demand for an image captcha,
        // which is fetched and shown in a dialog.
        accountService().getDynamicPwd(new DynamicPwdCaptchaHandler() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onFailed(long code, String message) {
                // While the image dialog is up, the server text is shown in it as tips. The retry
                // passes showCaptcha as false, so this path re-requests at most once.
                if (CaptchaDialogHelper.isShowingDialog()) {
                    CaptchaDialogHelper.setTips(message);
                    if (showCaptcha) {
                        onConfirm(phoneNo, null, false);
                    }
                } else {
                    // Outside the dialog the server text is replaced. Codes 16, 130001, 130016 and
                    // 130017 map to the too-frequent string, -1 maps to the network string, and
                    // any other code maps to the generic failure string.
                    if (code == 16l || code == 130001l || code == 130016l || code == 130017l) {
                        message = BNApplication.instance().getString(
                                R.string.submit_login_check_phone_failed_too_frequent);
                    } else if (code == -1) {
                        message = BNApplication.instance().getString(
                                R.string.submit_login_check_phone_failed_net);
                    } else {
                        message = BNApplication.instance().getString(
                                R.string.submit_login_check_phone_failed);
                    }
                    com.sina.weibo.sdk.utils.i.a(BNApplication.instance(), message, 0);
                }
            }

            @Override
            public void onSuccess() {
                try {
                    // A new task replaces the field, so the timer restarts from 60 and the first
                    // tick hides the resend link again.
                    countdown = new CountdownTask(60);
                    handler.post(countdown);
                    CaptchaDialogHelper.dismissDialog();
                    registerSmsReceiver();
                } catch (Exception e) {
                }
                // Repeated after the try block so the dialog is closed even if a step inside it
                // throws.
                CaptchaDialogHelper.dismissDialog();
            }

            @Override
            public void onCaptchaRequired() {
                // Fetches the image and opens the dialog. The user's answer comes back to
                // onConfirm with the captcha text filled in.
                loadCaptcha(phoneNo);
            }

        }, phoneNo, captcha);
    }

    // 加载验证码
    final void loadCaptcha(final String phone) {
        // Both outcomes open the captcha dialog with this fragment as its listener; success passes
        // the image, failure passes only the error description as tips.
        accountService().getCaptchaResult(new CaptchaHandler() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                CaptchaDialogHelper.showCaptchaDialogWithImage(getActivity(), FastLoginCaptchaFragment.this, phone, bitmap);
            }

            @Override
            public void onFailed(long code, String desc) {
                CaptchaDialogHelper.showCaptchaDialogWithTips(getActivity(), FastLoginCaptchaFragment.this, phone, desc);
            }
        });
    }

    // 监听短信验证码并自动填入
    final void registerSmsReceiver() {
        // Called at creation and again after each successful resend.
        LoginSmsReceiver.setSmsListener(new LoginSmsReceiver.SmsCodeListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onSmsCode(String sms) {
                // Empty codes are ignored so a blank match doesn't clear digits already entered.
                if (!ValueUtil.isEmpty(sms)) {
                    captchaInput.setText(sms);
                }
            }
        });
    }

    final void showKeyboard() {
        // Must come before requestFocus: in touch mode an EditText that isn't focusable in touch
        // mode can't take focus, and the keyboard would have no target.
        captchaInput.setFocusableInTouchMode(true);
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        captchaInput.requestFocus();
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected String getPageName() {
        return "LoginCaptcha";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests started from this page are cancelled along with it.
        cancelPendingRequests();

        // A null token removes every pending callback and message, which also stops the countdown
        // task from reposting itself.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        hideSoftInput();
        // The loading dialog is closed on pause so it isn't left open while the page is in the
        // background.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    // 请求服务器验证验证码
    final void submitCaptcha() {
        // A null result means the fragment has no usable activity, so no dialog is shown and no
        // request is sent.
        final Activity activity = checkActivity();
        if (activity == null) {
            return;
        }
        // 显示loading提示框
        loadingDialog = UiUtil.createLoadingDialog(activity);
        loadingDialog.show();
        hideSoftInput();
        // 统计验证码登录
        statisticsService().onEvent(getString(R.string.statistics_login_vercoden),
                getString(R.string.statistics_login_vercoden_ext), null, null);
        // 验证码登录
        loginHandler = new DynamicPwdHandler() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onFailed(long code, String message) {
                // The loading dialog is closed before any message or conflict dialog appears.
                handler.sendEmptyMessage(2);
                String msg = "";
                // For -3 with a body, the message is JSON that is parsed into CheckAccountBean. A
                // parse error leaves it null, which falls through to the generic failure message.
                if (code == -3 && !ValueUtil.isEmpty(message)) {
                    CheckAccountBean checkAccount = null;
                    try {
                        checkAccount = new Gson().fromJson(message, CheckAccountBean.class);
                    } catch (Exception e) {

                    }

                    if (checkAccount == null) {
                        com.sina.weibo.sdk.utils.i.a(BNApplication.instance(), R.string.submit_login_failed, 0);
                    } else if (checkAccount.no == 4 || checkAccount.no == 5) {
                        if (getActivity() != null) {
                            conflictDlg = new LoginConflictDlg().setType(LoginConflictDlg.LoginConflictDlgType.BIND)
                                    .setUnameAndEmail(checkAccount.pass_uname, checkAccount.pass_email)
                                    .setConflictInfo(checkAccount.no, checkAccount.suggest_name, phone)
                                    .setCallback(FastLoginCaptchaFragment.this)
                                    .setDismissListener(FastLoginCaptchaFragment.this);

                            if (conflictDlg != null) {
                                conflictDlg.create2(getActivity()).show();
                            }
                            if (checkAccount.no == 4) {
                                OrderStatUtil.statEvent(R.string.submit_statistic_login_binddlg_show_id,
                                        R.string.submit_statistic_login_binddlg_show_ext);
                            } else if (checkAccount.no == 5) {
                                OrderStatUtil.statEvent(R.string.submit_statistic_login_namedlg_show_id,
                                        R.string.submit_statistic_login_namedlg_show_ext);

                            }
                        }
                    } else {
                        com.sina.weibo.sdk.utils.i.a(BNApplication.instance(), R.string.submit_login_failed, 0);
                    }
                } else if (code == -2 && !ValueUtil.isEmpty(message)) {
                    CheckAccountBean checkAccount = null;
                    try {
                        checkAccount = new Gson().fromJson(message, CheckAccountBean.class);
                    } catch (Exception e) {

                    }
                    if (getActivity() != null && checkAccount != null) {
                        conflictDlg = new LoginConflictDlg().setType(LoginConflictDlg.LoginConflictDlgType.TIP)
                                .setUnameAndEmail(checkAccount.pass_uname, checkAccount.pass_email)
                                .setCallback(FastLoginCaptchaFragment.this)
                                .setDismissListener(FastLoginCaptchaFragment.this);

                        if (conflictDlg != null) {
                            conflictDlg.create2(getActivity()).show();
                        }
                    }
                } else if (code == -4 || code == -7) {
                    msg = BNApplication.instance().getString(R.string.submit_login_failed_net);
                    com.sina.weibo.sdk.utils.i.a(BNApplication.instance(), msg, 0);
                } else {
                    // Non-empty server text is shown as is; otherwise the code picks a string,
                    // e.g. 130004 with an empty message gives the expiry string, and 3, 4 or
                    // 130003 give the wrong-code string.
                    if (ValueUtil.isEmpty(message)) {
                        if (code == 130003 || code == 3 || code == 4) {
                            msg = BNApplication.instance().getString(
                                    R.string.title_login_captcha_failed);
                        } else if (code == 130004) {
                            msg = BNApplication.instance().getString(
                                    R.string.submit_login_failed_expire);
                        } else if (code == -1) {
                            msg = BNApplication.instance().getString(
                                    R.string.submit_login_failed_net);
                        } else {
                            msg = BNApplication.instance().getString(
                                    R.string.submit_login_failed);
                        }
                    } else {
                        msg = message;
                    }
                    com.sina.weibo.sdk.utils.i.a(BNApplication.instance(), msg, 0);
                }

            }

            @Override
            public void onSuccess() {
                CookieSync.sync();
                statisticsService().onEvent(getString(R.string.statistics_login_phone_suc),
                        getString(R.string.statistics_login_phone_suc_ext), null, null);
                // Clearing the field marks the request as finished, so a later
                // cancelPendingRequests skips it.
                loginHandler = null;
                handler.sendEmptyMessage(2);
                // The host activity gets RESULT_OK before this page goes back.
                getActivity().setResult(Activity.RESULT_OK);
                back();
            }
        };
        // Sends the six characters captured by the TextWatcher; the handler is kept in
        // loginHandler so it can be cancelled.
        accountService().dynamicPwdLogin(loginHandler, phone, captchaCode);
    }

    /**
     * Cancels each outstanding handler and clears its field, so repeated calls from onDestroy,
     * onDismiss and onCancel do nothing after the first.
     */
    private void cancelPendingRequests() {
        if (loginHandler != null) {
            accountService().cancelDynamicPwdLogin(loginHandler);
            loginHandler = null;
        }
        if (passwordHandler != null) {
            accountService().cancelWritePass(passwordHandler);
            passwordHandler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the account login started by passportText, code 1006,
        // closes this page, passing RESULT_OK on to the host activity.
        if (resultCode == Activity.RESULT_OK && requestCode == 1006) {
            getActivity().setResult(Activity.RESULT_OK);
            back();
        }
    }

    /**
     * 更新定时逻辑
     */
    static final class CountdownHandler extends WeakHandler<FastLoginCaptchaFragment> {

        /**
         * Holds its owner through WeakHandler, so a message is handled only while getOwner still
         * returns the fragment.
         */
        protected CountdownHandler(FastLoginCaptchaFragment owner) {
            super(owner);
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the owner is gone or has no activity are dropped, so late
            // ticks touch no views.
            FastLoginCaptchaFragment fragment = getOwner();
            if (fragment == null || fragment.checkActivity() == null) {
                return;
            }
            // 0 is sent by each countdown tick, 1 once when the countdown reaches zero, and 2 by
            // both outcomes of submitCaptcha.
            switch (msg.what) {
                case 0:
                    // 更新倒计时秒数
                    fragment.timeText.setVisibility(View.VISIBLE);
                    fragment.requestText.setVisibility(View.GONE);
                    // Reads the current countdown field, which after a resend is the new task
                    // rather than the one that sent the tick.
                    fragment.timeText.setText(fragment.getString(
                            R.string.title_login_captcha_time, fragment.countdown.remainingSeconds));
                    break;
                case 1:
                    // 倒计时结束显示再获取按钮
                    fragment.requestText.setVisibility(View.VISIBLE);
                    fragment.timeText.setVisibility(View.GONE);
                    break;
                case 2:
                    // 关闭loading提示框
                    fragment.loadingDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * 更新定时任务
     */
    class CountdownTask implements Runnable {

        /**
         * Public so the handler can read it; counts down from the constructor value to 0.
         */
        public int remainingSeconds = 0;

        CountdownTask(int secondsRemaining) {
            remainingSeconds = secondsRemaining;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void run() {
            // Zero ends the countdown: the field is cleared and message 1 shows the resend link. A
            // task built with 0 ends on its first run.
            if (remainingSeconds == 0) {
                countdown = null;
                handler.sendEmptyMessage(1);
            } else {
                // If the countdown field is null, this task stops without another tick.
                if (countdown != null) {
                    // The value is decremented before message 0 is sent, so the screen shows the
                    // new value.
                    remainingSeconds--;
                    handler.postDelayed(this, 1000);
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * 冲突弹出框消失后取消请求
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Set as the dismiss listener of every conflict dialog; closing one cancels any pending
        // login or password-write request.
        cancelPendingRequests();
    }

    @Override
    public void onCancel() {
        // Cancelling the conflict dialog likewise cancels any pending requests.
        cancelPendingRequests();
    }

    @Override
    public void onLogin() {
        // This fragment is passed as the LoginListener, so the result arrives in onLoginSuccess or
        // onLoginFailed below.
        accountService().bdlogin(this);
    }

    @Override
    public void onConfirm() {
        // 写入密码
        if (conflictDlg != null) {
            // Writes the user name chosen in the conflict dialog; nothing happens if no conflict
            // dialog has been created.
            passwordHandler = new DynamicPwdHandler() {
                {
                    if (ConstructorInjectFlag.FLAG) {
                        UnPreverifiedStub.init();
                    }
                }

                @Override
                public void onSuccess() {
                    CookieSync.sync();
                    // Cleared before the dialog is dismissed, so if that dismissal reaches
                    // onDismiss, cancelPendingRequests finds no password request to cancel.
                    passwordHandler = null;
                    if (conflictDlg != null) {
                        conflictDlg.dismiss();
                    }
                    // 关闭当前登录界面
                    getActivity().setResult(Activity.RESULT_OK);
                    back();
                }

                @Override
                public void onFailed(long code, String message) {
                    // -1 gives the network toast. With server text and conflict code 5, the error
                    // is shown inside the still-open dialog; every other case gives the generic
                    // failure toast.
                    if (code == -1) {
                        UiUtil.showToast(R.string.submit_login_check_phone_failed_net);
                    } else if (!ValueUtil.isEmpty(message) && conflictDlg != null
                            && conflictDlg.getConflictCode() == 5) {
                        conflictDlg.showError(message);
                    } else {
                        UiUtil.showToast(R.string.submit_login_failed);
                    }
                }
            };
            accountService().writePass(passwordHandler, conflictDlg.getNewUname());
        }
    }

    /**
     * 账号冲突信息
     */
    static class CheckAccountBean implements KeepAttr, Serializable {
        /**
         * Gson fills these fields by matching JSON keys to their names. A missing "no" stays 0,
         * which the -3 branch treats as a generic failure.
         */
        int no;
        String token;
        String adtext;
        String pass_uname;
        String pass_email;
        String suggest_name;

        /**
         * Gson can call this private no-argument constructor through reflection.
         */
        private CheckAccountBean() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }

    @Override
    public void onLoginFailed(AccountService accountService) {
        // 登录失败

    }

    /**
     * Reached after the login started by onLogin succeeds; closes the page without setting a
     * result here.
     */
    @Override
    public void onLoginSuccess(AccountService accountService) {
        // 登录成功

        back();
    }
}
