/*
 * Runs a login screen where the user enters a phone number, requests an SMS code and submits both
 * to accountService().dynamicPwdLogin. The phone field is reformatted into 3-4-4 groups as the
 * user types. A code request may go through a captcha dialog, and on success it starts a 60-tick
 * countdown that keeps the get-code button disabled. Failed submissions end in a toast, a
 * LoginStatsTracker record or a LoginConflictDlg whose confirm button leads to writePass.
 * Passport, social and signup flows start other activities through custom-scheme URIs and return
 * through onActivityResult. Most success paths sync cookies, may open the "_destination" intent
 * extra and then call back(), which dispatches an account change.
 */
package com.baidu.bainuo.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.cookie.CookieSync;
import com.baidu.cyvoto.login.CaptchaDialogHelper;
import com.baidu.cyvoto.login.CaptchaListener;
import com.baidu.cyvoto.login.LoginStatsTracker;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.order.OrderStatUtil;
import com.baidu.bainuo.pay.LoginSmsReceiver;
import com.baidu.cyvoto.pay.controller.LoginConflictDlg;
import com.baidu.bainuo.push.PushBindManager;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.CaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdHandler;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.i;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * 快捷登录
 */
public class FastLoginFragment extends BNFragment implements DialogInterface.OnDismissListener, View.OnClickListener, CaptchaListener,
        LoginConflictDlg.LoginConflictCallback, LoginListener {

    /**
     * Gson target for the JSON carried in errorMsg when dynamicPwdLogin fails with errNo -3 or -2.
     * The no field chooses the dialog and tracker code, and pass_uname, pass_email and
     * suggest_name are handed to LoginConflictDlg.
     */
    private static class CheckAccountBean implements KeepAttr, Serializable {
        String adtext;
        String pass_uname;
        String suggest_name;
        String pass_email;
        /**
         * A value of 4 or 5 opens the BIND conflict dialog on an errNo -3 failure; any other value
         * gets a generic failure message.
         */
        int no;
        String token;
    }

    /**
     * In this class only REQUEST_SOCIAL_LOGIN, REQUEST_CODE_LOGIN and REQUEST_CODE_SIGNUP are
     * passed to startActivityForResult; the other request codes are only matched in
     * onActivityResult, where QQ, RENREN, UNITE_VERIFY, LOGIN and CAPTCHA share one branch.
     */
    public static final int REQUEST_SOCIAL_LOGIN = 1001;
    public static final int REQUEST_CODE_LOGIN_QQ = 1004;
    public static final int REQUEST_CODE_LOGIN_RENREN = 1005;
    public static final int REQUEST_CODE_LOGIN = 1006;
    public static final int REQUEST_CODE_SIGNUP = 1008;
    public static final int REQUEST_UNITE_VERIFY = 1003;
    public static final int REQUEST_CODE_CAPTCHA = 1007;

    /**
     * Result code that one of the shared-branch activities may return; it shows a fixed toast and
     * leaves this screen open instead of succeeding or failing.
     */
    public static final int RESULT_NOT_NEED_BINDED = 100;

    private EditText phoneInput;
    private ImageView phoneClearButton;
    private Button nextButton;
    private TextView passportLoginButton;
    private View qqLoginButton;
    private View weiboLoginButton;
    private TextView getCodeButton;
    private EditText codeInput;
    private ImageView codeClearButton;
    private View weixinLoginButton;
    /**
     * Created in onCreate on the main thread, so the countdown ticks that the Timer thread posts
     * as msg.what are handled on the UI thread.
     */
    private Handler countdownHandler;
    /**
     * Non-null only while a countdown runs; afterTextChanged reads it to keep the get-code button
     * disabled, and cancelCountdown resets it to null.
     */
    private Timer countdownTimer;

    /**
     * Kept so cancelPendingRequests can cancel an in-flight SMS-code login when a conflict dialog
     * is dismissed; onSuccess nulls it.
     */
    private DynamicPwdHandler dynamicPwdLoginHandler;
    /**
     * Handler for the writePass call started from the conflict dialog; kept for cancellation the
     * same way as dynamicPwdLoginHandler.
     */
    private DynamicPwdHandler writePassHandler;
    /**
     * Forwarded every activity result in onActivityResult, but only when it is non-null.
     */
    private SsoHandler ssoHandler;
    /**
     * Built on errNo -3 (BIND) or -2 (TIP) failures; onConfirm later reads its new user name and
     * conflict code.
     */
    private LoginConflictDlg conflictDialog;
    private LoadingDialog loadingDialog;
    private LoginStatsTracker loginTracker;

    /**
     * Starts at 1 and is overwritten with 2 to 5 by openPassportLogin and onThirdPartyClick;
     * reportLoginResult sends it as "type".
     */
    private int loginType = 1;// 登录类型
    /**
     * Receives the outcome of the social login activity: onActivityResult calls onSuccess for
     * result code 1001 and onFailed for 1002.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            onLoginSucceeded();
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            finishWithError(errMsg);
        }

        @Override
        public boolean onForgetPwd() {
            // Opens the forgot-password page through the app's own URI scheme instead of handling
            // it here.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://forgetpwd"));
            startActivity(intent);
            return true;
        }
    };
    /**
     * Built lazily on the first showProtocolDialog call and reused afterwards.
     */
    private Dialog protocolDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tick handler for the code countdown: msg.what is the number of seconds left.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // checkActivity guards against ticks that arrive after the fragment has lost its
                // activity, since getString and getResources need it.
                if (checkActivity() != null) {
                    int second = msg.what;
                    String buttonText = getString(R.string.submit_login_verify_btn_again);

                    // Trace: the timer sends 60, 59 and so on down to 1, each showing the
                    // formatted sending text in grey with the button disabled; at 0 the timer is
                    // cancelled, the color state list comes back and the button reads the
                    // try-again text.
                    if (second > 0) {
                        buttonText = String
                                .format(getString(R.string.fastlogin_verify_btn_sending), second);
                        getCodeButton.setTextColor(0xFF999999);
                    } else {
                        cancelCountdown();
                        // 设置button的颜色状态列表.
                        getCodeButton.setTextColor
                                (getResources().getColorStateList(R.color.fastlogin_get_verify_code_textcolor_color));
                    }
                    getCodeButton.setText(buttonText);
                    // The button becomes clickable again only on the final tick.
                    getCodeButton.setEnabled(second == 0);
                }

            }
        };
        // A code read from an incoming SMS is typed into the code field and submitted at once, so
        // no tap is needed; submitFastLogin still checks the phone number.
        LoginSmsReceiver.setSmsListener(new LoginSmsReceiver.SmsCodeListener() {
            @Override
            public void onSmsCode(String message) {
                codeInput.setText(message);
                hideSoftInput();
                submitFastLogin();
            }
        });
    }

    /**
     * Close runs back(), so leaving also dispatches an account change; register opens signup.
     */
    private void bindTopButtons(View view) {
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegistration();
            }
        });
    }

    /**
     * Hides the support action bar when the host has one, since the layout draws its own close and
     * register buttons.
     */
    private void hideActionBar(ActionBarActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onResume() {
        // The tracker is created on the first resume and restarted on every resume, so the time it
        // measures runs from the latest return to this screen.
        if (loginTracker == null) {
            loginTracker = new LoginStatsTracker();
        }
        loginTracker.markStart();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.login_fastlogin_view, null);
        // Tapping the background clears focus from both inputs and hides the keyboard.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.clearFocus();
                phoneInput.clearFocus();

                hideSoftInput();
            }
        });
        // The host activity must be an ActionBarActivity or this cast throws.
        hideActionBar((ActionBarActivity) getActivity());
        bindTopButtons(contentView);
        // Must run before any login can succeed, because the success handler reads
        // autoLoginCheckbox's tag.
        bindAutoLoginViews(contentView);
        phoneInput = (EditText) contentView.findViewById(R.id.login_fast_phone_num);
        phoneClearButton = (ImageView) contentView
                .findViewById(R.id.login_fast_phone_num_delete);
        nextButton = (Button) contentView.findViewById(R.id.login_fast_next);
        passportLoginButton = (TextView) contentView.findViewById(R.id.login_passport);
        qqLoginButton = contentView.findViewById(R.id.third_party_qq);
        weiboLoginButton = contentView.findViewById(R.id.third_party_weibo);
        getCodeButton = (TextView) contentView.findViewById(R.id.login_fast_get_code);
        codeInput = (EditText) contentView.findViewById(R.id.login_fast_code);
        codeClearButton = (ImageView) contentView.findViewById(R.id.login_fast_code_delete);
        weixinLoginButton = contentView.findViewById(R.id.third_party_weixin);

        // An optional "phone" extra prefills the number; the get-code button starts enabled only
        // when the extra is present.
        String phoneNum = getActivity().getIntent().getStringExtra("phone");
        getCodeButton.setEnabled(!ValueUtil.isEmpty(phoneNum));

        /**************************************************
         *
         * 输入手机号码格式 3-4-4 方式
         *
         **************************************************/
        phoneInput.addTextChangedListener(new TextWatcher() {

            // Holds a copy of the new text: beforeTextChanged clears it, onTextChanged fills it
            // and afterTextChanged rewrites it with spaces.
            private StringBuilder sb = new StringBuilder();

            // True only for a user edit that changed the length. The setText inside
            // afterTextChanged re-enters onTextChanged while flag is true, which turns it false,
            // so the nested afterTextChanged skips reformatting and cannot recurse.
            private boolean flag = false;

            private int beforeTextLength = 0, onTextLength = 0;

            private int textSelection = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sb.append(s.toString());
                onTextLength = s.length();
                // A same-length edit, such as replacing one digit with another, leaves flag false
                // and skips reformatting.
                if (onTextLength != beforeTextLength && !flag){
                    flag = true;
                }else{
                    flag = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the old length so onTextChanged can tell whether the edit grew or shrank
                // the text.
                sb.delete(0,sb.length());
                beforeTextLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = null;
                if (s != null) {
                    phone = s.toString().trim();
                }
                // Uses GONE here while the focus listeners use INVISIBLE; either way the clear
                // button shows only for non-blank text.
                phoneClearButton.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
                // Exactly 13 characters is 11 digits in 3-4-4 form, for example "123 4567 8901",
                // and the button also stays off while a countdown runs.
                getCodeButton.setEnabled(countdownTimer == null
                        && !TextUtils.isEmpty(phone) && phone.length() == 13);
                // Submit is enabled only when both the phone and the code fields hold non-blank
                // text.
                nextButton.setEnabled(!TextUtils.isEmpty(phone)
                        && !TextUtils.isEmpty(codeInput.getText().toString().trim()));

                // 主要控制修改后的光标位置
                if (flag) {
                    // Cursor position in the edited text, taken before any spaces are removed or
                    // added.
                    textSelection = phoneInput.getSelectionEnd();

                    // First pass strips every space and counts them, so the regrouping starts from
                    // bare digits.
                    int index = 0;
                    int removedSpaces = 0;
                    while (index < sb.length()) {
                        if (sb.charAt(index) == ' ') {
                            sb.deleteCharAt(index);
                            // Stepping back makes up for deleteCharAt shifting the next character
                            // into the current index.
                            index--;
                            removedSpaces++;
                        }
                        index++;
                    }

                    // Inserting at index 3 and then at index 8 of the growing buffer gives
                    // "12345678901" as "123 4567 8901"; "1234" becomes "123 4", and fewer than
                    // four digits get no space.
                    index = 0;
                    int selectOffset = 0;
                    while (index < sb.length()) {
                        if (index == 3 || index == 8 ) {
                            sb.insert(index, ' ');
                            selectOffset++;
                        }
                        index++;
                    }

                    // 当前的光标加上新插入的空格数、减去原有的空格数得到真正选中的位置
                    textSelection = textSelection + selectOffset - removedSpaces;
                    // Example: in "123 4567 8" with the cursor after "123", typing "0" gives
                    // selection 4, and 4 + 2 - 2 = 4; the increment moves the cursor to 5, just
                    // past the new "0" in "123 0456 78".
                    if (onTextLength > beforeTextLength && (textSelection == 4 || textSelection == 9)){
                        textSelection++;
                    }

                    String resultStr = sb.toString();
                    // The offset counts spaces in the whole text, not only those before the
                    // cursor, so the result can fall outside the string and is clamped.
                    if (textSelection > resultStr.length()){
                        textSelection = resultStr.length();
                    }else if(textSelection < 0){
                        textSelection = 0;
                    }
                    // Re-enters this watcher; the nested pass does no work because of how flag was
                    // toggled.
                    phoneInput.setText(resultStr);

                    // 13 is the length of a full 11-digit number with its two spaces; the cursor
                    // is kept no further than that even if more digits were entered.
                    if (textSelection > 13){
                        textSelection = 13;
                    }

                    phoneInput.setSelection(textSelection);
                    // Cleared so the next user edit starts from a known state.
                    flag = false;
                }
            }
        });
        // Set after the watcher is attached so the prefilled number is grouped and the buttons are
        // re-evaluated; spaces are removed first so the watcher inserts them itself.
        if (!ValueUtil.isEmpty(phoneNum)) {
            phoneNum = phoneNum.replace(" ","");
            phoneInput.setText(phoneNum);
        }
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher: clear-button visibility and the submit button both
                // depend on the trimmed code.
                String code = s.toString().trim();
                codeClearButton.setVisibility(TextUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
                nextButton.setEnabled(!TextUtils.isEmpty(code)
                        && !TextUtils.isEmpty(phoneInput.getText().toString().trim()));
            }
        });
        // Clicks on the inputs themselves reach onClick only to log statistics events.
        phoneInput.setOnClickListener(this);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            /*
             * 输入手机号焦点变化时的处理
             */

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes only the hint color and clear-button visibility; the text is
                // unchanged.
                phoneInput.setHintTextColor(hasFocus ? 0xFFCCCCCC : 0xFF999999);
                phoneClearButton
                        .setVisibility(hasFocus && !TextUtils.isEmpty(phoneInput.getText()) ? View.VISIBLE
                                : View.INVISIBLE);
            }
        });
        phoneClearButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        passportLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                codeInput.setHintTextColor(hasFocus ? 0xFFCCCCCC : 0xFF999999);
                codeClearButton
                        .setVisibility(hasFocus && !TextUtils.isEmpty(codeInput.getText()) ? View.VISIBLE
                                : View.INVISIBLE);
                // When the code field gains focus the phone clear button is hidden, so only one
                // clear button shows at a time.
                hidePhoneClear(hasFocus);
            }
        });
        codeClearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);

        return contentView;
    }

    /**
     * Only hides the button and never shows it; the phone watcher and focus listener make it
     * visible again.
     */
    private void hidePhoneClear(boolean hasFocus) {
        if (hasFocus) {
            phoneClearButton.setVisibility(View.INVISIBLE);
        }
    }

    private void bindAutoLoginViews(View contentView) {
        // The checked state is a Boolean tag keyed by the checkbox's own id and starts as true.
        autoLoginCheckbox = (ImageView) contentView.findViewById(R.id.auto_login_checkbox_view);
        // 默认自动登录
        autoLoginCheckbox.setTag(autoLoginCheckbox.getId(), true);
        autoLoginCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image shows the new state: a box that was checked switches to the
                // not-selected icon.
                final boolean isChecked = (boolean) v.getTag(v.getId());
                v.setTag(v.getId(), !isChecked);
                autoLoginCheckbox.setImageResource(isChecked ?
                        R.drawable.fastlogin_icon_not_selected
                        : R.drawable.fastlogin_icon_selected);
            }
        });
        contentView.findViewById(R.id.auto_login_agreed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the checkbox through its own click listener, so both
                // share one code path.
                autoLoginCheckbox.performClick();
            }
        });
        contentView.findViewById(R.id.auto_login_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtocolDialog();
            }
        });
    }

    /**
     * The same dialog instance is shown again on later taps; its OK button only dismisses it.
     */
    private void showProtocolDialog() {
        if (protocolDialog == null) {
            View protocolView = View.inflate(getActivity(), R.layout.auto_login_protocol_dialog_layout, null);
            View ok = protocolView.findViewById(R.id.ok);
            protocolDialog = new Dialog(getActivity(), R.style.FastLoginNoTitleDialog);
            protocolDialog.setContentView(protocolView);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolDialog.dismiss();
                }
            });
        }
        protocolDialog.show();
    }

    @Override
    protected String getPageName() {
        return "Login";
    }

    private ImageView autoLoginCheckbox;

    /**
     * Logs a statistics event, then opens signup; the result returns under REQUEST_CODE_SIGNUP.
     */
    private void openRegistration() {
        // 注册
        statisticsService().onEvent(getString(R.string.statistics_login_registration),
                getString(R.string.statistics_login_registration_ext), null, null);

        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://signup")),
                REQUEST_CODE_SIGNUP);
    }

    /**
     * Shared success path for social, passport and external login results and for the
     * LoginListener callback. It syncs cookies, opens any "_destination" URI while swallowing
     * launch errors, sends a login event log, reports success and leaves through back().
     */
    private void onLoginSucceeded() {
        CookieSync.sync();
        String destination = getActivity().getIntent().getStringExtra("_destination");
        if (!TextUtils.isEmpty(destination)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destination)));
            }catch (Exception e){
                // nothing
            }
        }

        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("logpage", "Login");
        // The event log is a GET with caching disabled, so every login is sent again rather than
        // served from cache.
        MApiRequest request = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/common/eventlog?event=login",
                CacheType.DISABLED,
                null,
                extraParams);
        // 只上报登录事件，不处理结果
        mapiService().exec(request, new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest req) {
            }

            @Override
            public void onRequestProgress(MApiRequest req, int count, int total) {
            }

            @Override
            public void onRequestFinish(MApiRequest req, MApiResponse resp) {
            }

            @Override
            public void onRequestFailed(MApiRequest req, MApiResponse resp) {
            }
        });

        // Reported after the event-log request is only queued, so the report does not wait for the
        // network.
        reportLoginResult(true, "");
        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
        back();
    }

    /**
     * Reports the failure with its message, dispatches the account change and finishes the
     * activity directly, skipping back() and its push bind.
     */
    private void finishWithError(String errorMsg) {
        reportLoginResult(false, errorMsg);
        accountService().dispatchAccountChanged();
        getActivity().finish();
        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses an empty message, so the failure report carries no "detail" field.
     */
    private void handleLoginFailure() {
        finishWithError("");
    }

    /**
     * Builds {"success":"1" or "0","type":loginType,"detail":message} and sends it serialized
     * under ComExtraParams; if a put throws, the event still goes out with the fields added so
     * far.
     */
    private void reportLoginResult(boolean isSuccess, String message) {
        JSONObject extra = new JSONObject();

        try {
            if (isSuccess) {
                extra.put("success", "1");
            } else {
                extra.put("success", "0");
            }
            extra.put("type", loginType);

            if (!TextUtils.isEmpty(message)) {
                extra.put("detail", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("ComExtraParams", extra.toString());
        BNApplication.getInstance().statisticsService().onEvent("pass_sdk_login_callback", "", null, param);
    }

    /**
     * Same pattern for the SMS-code request result, with "mobile" added only when a phone number
     * is given.
     */
    private void reportSmsResult(boolean isSuccess, String phoneNum, String message) {
        JSONObject extra = new JSONObject();

        try {
            if (!TextUtils.isEmpty(phoneNum)) {
                extra.put("mobile", phoneNum);
            }
            if (isSuccess) {
                extra.put("success", "1");
            } else {
                extra.put("success", "0");
            }
            if (!TextUtils.isEmpty(message)) {
                extra.put("detail", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("ComExtraParams", extra.toString());
        BNApplication.getInstance().statisticsService().onEvent("sms_login_get_verifycode_callback", "", null, param);
    }

    /**
     * Logs the get-code tap with the stripped phone number.
     */
    private void reportGetCodeEvent(String phoneNum) {
        JSONObject extra = new JSONObject();

        try {
            if (!TextUtils.isEmpty(phoneNum)) {
                extra.put("mobile", phoneNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("ComExtraParams", extra.toString());
        BNApplication.getInstance().statisticsService().onEvent("statistics_login_getvercode", "", null, param);
    }

    /**
     * Logs the submit tap with the stripped phone number.
     */
    private void reportLoginClick(String phoneNum) {
        JSONObject extra = new JSONObject();

        try {
            if (!TextUtils.isEmpty(phoneNum)) {
                extra.put("mobile", phoneNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("ComExtraParams", extra.toString());
        BNApplication.getInstance().statisticsService().onEvent("statistics_login_click", "", null, param);
    }

    /**
     * Every exit through back() tells listeners the account may have changed and asks
     * PushBindManager to bind before the normal back handling.
     */
    @Override
    protected void back() {
        accountService().dispatchAccountChanged();
        PushBindManager.requestBind(2);
        super.back();
    }

    /**
     * The system back key dispatches the account change but, unlike back(), makes no push bind
     * request.
     */
    @Override
    public boolean onBackPressed() {
        accountService().dispatchAccountChanged();
        return super.onBackPressed();
    }

    /**
     * The SSO handler sees every result first, whatever its request code, and then the request
     * code chooses the branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_SOCIAL_LOGIN) {
            // 1001 and 1002 are result codes from the social login activity; for 1002 the error
            // code defaults to -100 when "result_code" is missing, and only the message reaches
            // finishWithError.
            if (resultCode == 1001) {
                authorizationListener.onSuccess();
            }
            if (resultCode == 1002) {
                authorizationListener.onFailed(
                        data.getIntExtra("result_code", -100),
                        data.getStringExtra("result_msg"));
            }
        } else if (requestCode == REQUEST_CODE_LOGIN_QQ
                || requestCode == REQUEST_CODE_LOGIN_RENREN
                || requestCode == REQUEST_UNITE_VERIFY
                || requestCode == REQUEST_CODE_LOGIN
                || requestCode == REQUEST_CODE_CAPTCHA) {
            // RESULT_OK is passed on to the host activity before the shared success path runs.
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                onLoginSucceeded();
            } else if (resultCode == RESULT_NOT_NEED_BINDED) {
                Toast.makeText(getActivity(),
                        "\u60a8\u7684\u5e10\u53f7\u5df2\u5347\u7ea7\u4e3a\u767e\u5ea6\u5e10\u53f7\uff0c\u8bf7\u4f7f\u7528\u767e\u5ea6\u5e10\u53f7\u767b\u5f55\uff01",
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode !=  Activity.RESULT_CANCELED) {
                handleLoginFailure();
            }
        } else if (requestCode == REQUEST_CODE_SIGNUP) {
            // Returning from signup is recorded as a success of kind 4 with "1008" as detail
            // whatever the result code, and the screen then closes.
            if (loginTracker != null) {
                loginTracker.recordLoginSuccess(4, requestCode + "");
            }
            back();
        }
    }

    @Override
    public void onDestroy() {
        // Records a failure of kind 1 on destroy, hides the keyboard and stops the timer so no
        // ticks reach a destroyed view.
        if (loginTracker != null) {
            loginTracker.recordLoginFailure(1, null);
        }
        hideSoftInput();
        cancelCountdown();
        super.onDestroy();
    }

    /**
     * 登录失败回调
     */
    @Override
    public void onLoginFailed(AccountService accountService) {
        handleLoginFailure();
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onLoginSuccess(AccountService accountService) {
        onLoginSucceeded();
    }

    /**
     * One listener serves every clickable view bound in onCreateView, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_fast_phone_num_delete: {
                phoneInput.setText("");
                break;
            }
            case R.id.login_fast_get_code: {
                requestVerifyCode();
                break;
            }
            case R.id.login_passport: {
                openPassportLogin();
                break;
            }
            case R.id.third_party_qq:
            case R.id.third_party_weibo:
            case R.id.third_party_weixin: {
                onThirdPartyClick(v.getId());
                break;
            }
            case R.id.login_fast_code_delete: {
                codeInput.setText("");
                break;
            }
            case R.id.login_fast_next: {
                submitFastLogin();
                break;
            }
            case R.id.login_fast_phone_num: {
                // 输入手机号
                statisticsService().onEvent(getString(R.string.statistics_login_phone),
                        getString(R.string.statistics_login_phone_ext), null, null);
                break;
            }
            case R.id.login_fast_code: {
                // 输入验证码
                statisticsService().onEvent(getString(R.string.statistics_login_vercoden),
                        getString(R.string.statistics_login_vercoden_ext), null, null);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Stops any running countdown when the dialog reports a cancel.
     */
    @Override
    public void onCancel() {
        cancelCountdown();
    }

    /**
     * Records a failure of kind 1, then starts bdlogin with this fragment as listener, so the
     * result arrives in onLoginSuccess or onLoginFailed.
     */
    @Override
    public void onLogin() {
        if (loginTracker != null) {
            loginTracker.recordLoginFailure(1, null);
        }
        accountService().bdlogin(this);
    }

    /**
     * Confirm from the conflict dialog: saves the dialog's new user name through writePass.
     * Nothing happens when no conflict dialog exists.
     */
    @Override
    public void onConfirm() {
        if (conflictDialog != null) {
            writePassHandler = new DynamicPwdHandler() {
                @Override
                public void onFailed(long errNo, String errorMsg) {
                    // errNo -1 gets the network toast; with conflict code 5 and a message the
                    // error is shown inside the dialog so the user can retry there; all else gets
                    // the generic failure toast.
                    if (errNo == -1) {
                        UiUtil.showToast(R.string.submit_login_check_phone_failed_net);
                    } else if (!ValueUtil.isEmpty(errorMsg) && conflictDialog != null
                            && conflictDialog.getConflictCode() == 5) {
                        conflictDialog.showError(errorMsg);
                    } else {
                        UiUtil.showToast(R.string.submit_login_failed);
                    }
                    // With no message, tracker code 1010 is recorded ("neterr" for -1); with a
                    // message, conflict code 4 records 1007 and 5 records 1009, and other conflict
                    // codes record nothing.
                    if (TextUtils.isEmpty(errorMsg)) {
                        if (loginTracker != null) {
                            loginTracker.recordFailureDetail("1010",
                                    "",
                                    errNo == -1 ? "neterr" : ("" + errNo));
                        }
                    } else {
                        if (conflictDialog != null) {
                            if (conflictDialog.getConflictCode() == 4) {
                                if (loginTracker != null) {
                                    loginTracker.recordFailureDetail("1007", "",
                                            "" + errNo);
                                }
                            } else if (conflictDialog.getConflictCode() == 5) {
                                if (loginTracker != null) {
                                    loginTracker.recordFailureDetail("1009", "",
                                            "" + errNo);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    CookieSync.sync();
                    // Cleared before the dialog is dismissed, so cancelPendingRequests does not
                    // cancel a request that already finished.
                    writePassHandler = null;
                    if (conflictDialog != null) {
                        conflictDialog.dismiss();
                    }
                    if (loginTracker != null) {
                        loginTracker.recordLoginSuccess(1, null);
                    }
                    getActivity().setResult(Activity.RESULT_OK);
                    back();
                }
            };
            accountService().writePass(writePassHandler, conflictDialog.getNewUname());
        }
    }

    /**
     * Registered as the conflict dialog's dismiss listener; closing the dialog cancels any
     * in-flight login or writePass request.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelPendingRequests();
    }

    /**
     * Strips spaces and checks the length, disables the button, clears any countdown and captcha
     * dialog, then requests a code with no captcha and first set to true.
     */
    private void requestVerifyCode() {
        String phone = phoneInput.getText().toString().replace(" ", "");
        if (!isValidPhone(phone)) {
            UiUtil.showToast("\u624b\u673a\u53f7\u4e0d\u6b63\u786e");
        } else {
            getCodeButton.setEnabled(false);
            cancelCountdown();
            reportGetCodeEvent(phone);
            CaptchaDialogHelper.dismissDialog();
            onConfirm(phone, null, true);
        }
    }

    /**
     * Requests the SMS code; called from requestVerifyCode and, as the CaptchaListener callback,
     * with the captcha the user typed.
     */
    @Override
    public void onConfirm(final String phoneNum, String captcha, final boolean first) {
        accountService().getDynamicPwd(new DynamicPwdCaptchaHandler(){

            @Override
            public void onFailed(long errNo, String errorMsg) {

                // Every failure makes the button clickable again with the try-again text.
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.submit_login_verify_btn_again);
                // -100 is only recorded as 1002, with no message shown.
                if (errNo == -100) {
                    if(loginTracker!=null){
                        loginTracker.recordFailureDetail("1002", "",
                                "" + errNo);
                    }
                } else if (CaptchaDialogHelper.isShowingDialog()) {
                    CaptchaDialogHelper.setTips(errorMsg);
                    if(loginTracker!=null){
                        loginTracker.recordFailureDetail("1001", "",
                                "" + errNo);
                    }
                    if (first) {
                        onConfirm(phoneNum, null, false);
                    }
                } else {
                    String errMsg;
                    // Example: errNo 130016 gives the too-frequent string, -1 the network string,
                    // 4 or 1 the server's own message, and anything else the generic message. The
                    // SMS report receives the raw errorMsg, not the mapped text.
                    if (errNo == 16
                            || errNo == 130001
                            || errNo == 130016
                            || errNo == 130017) {
                        errMsg = BNApplication.instance()
                                .getString(R.string.submit_login_check_phone_failed_too_frequent);
                    } else if (errNo == -1) {
                        errMsg = BNApplication.instance()
                                .getString(R.string.submit_login_check_phone_failed_net);
                    } else if (errNo == 4 || errNo == 1) {
                        errMsg = errorMsg;
                    } else {
                        errMsg = BNApplication.instance().getString(
                                R.string.submit_login_check_phone_failed);
                    }
                    if(loginTracker!=null){
                        loginTracker.recordFailureDetail("1002", "",
                                "" + errNo);
                    }
                    reportSmsResult(false, phoneNum, errorMsg);
                    i.a(BNApplication.instance(), errMsg, 0);
                }
            }

            @Override
            public void onSuccess() {
                try {
                    // The first tick comes after 1000 ms and then one every 1000 ms; the task
                    // sends 60 first and counts down, so the button comes back about 61 seconds
                    // after success.
                    countdownTimer = new Timer();
                    countdownTimer.schedule(new TimerTask() {
                        int countdown = 60;//倒计时时间

                        public void run() {
                            countdownHandler.sendEmptyMessage(countdown--);
                        }
                    }, 1000, 1000);
                } catch (Exception e) {
                    String errMsg = BNApplication.instance().getString(
                            R.string.submit_login_check_phone_failed);
                    i.a(BNApplication.instance(), errMsg, 0);
                    getCodeButton.setEnabled(true);
                }

                CaptchaDialogHelper.dismissDialog();
                // Replaces the earlier code focus listener with one that also forces the soft
                // keyboard visible, and then focuses the code field.
                codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (getActivity() != null) {
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                        codeClearButton.setVisibility(hasFocus && !TextUtils.isEmpty(codeInput.getText()) ? View.VISIBLE : View.INVISIBLE);
                        codeInput.setHintTextColor(hasFocus ? 0xFFCCCCCC : 0xFF999999);
                        hidePhoneClear(hasFocus);
                    }
                });
                codeInput.requestFocus();
                reportSmsResult(true, phoneNum, "");
            }

            @Override
            public void onCaptchaRequired() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.submit_login_verify_btn_again);
                showCaptchaDialog(phoneNum);

            }
        },phoneNum,captcha);
    }

    /**
     * Fetches a captcha image and shows the dialog with the image or with the error text; both
     * pass this fragment as listener, so the typed captcha comes back through onConfirm(phone,
     * captcha, first).
     */
    private void showCaptchaDialog(final String phoneNum) {
        accountService().getCaptchaResult(new CaptchaHandler() {
            @Override
            public void onSuccess(Bitmap captcha) {
                if (checkActivity() != null) {
                    CaptchaDialogHelper.showCaptchaDialogWithImage(getActivity(), FastLoginFragment.this, phoneNum, captcha);
                }
            }

            @Override
            public void onFailed(long errNo,
                                 String errorMsg) {
                if (checkActivity() != null) {
                    CaptchaDialogHelper.showCaptchaDialogWithTips(getActivity(), FastLoginFragment.this, phoneNum, errorMsg);
                }
            }
        });
    }

    /**
     * Records a failure of kind 1 and opens the account login page; its result comes back under
     * REQUEST_CODE_LOGIN.
     */
    private void openPassportLogin() {
        // 1 快捷登录 2passport登录 3弹出QQ界面 4弹出微信 5弹出weibo
        loginType = 2;
        statisticsService().onEvent(getString(R.string.statistics_login_passlink),
                getString(R.string.statistics_login_passlink_ext), null, null);
        if (loginTracker != null) {
            loginTracker.recordLoginFailure(1, null);
        }
        startActivityForResult(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("cyvoto://bdlogin")),
                REQUEST_CODE_LOGIN);
    }

    /**
     * Maps the tapped button to a login type, statistics strings and a social type value; a value
     * of -1 means nothing is launched.
     */
    private void onThirdPartyClick(int viewId) {
        final int resId;
        final int resExt;
        int socialTypeValue = -1;
        switch (viewId) {
            case R.id.third_party_qq: {
                // QQ登录
                loginType = 3;
                resId = R.string.statistics_login_pass_qq;
                resExt = R.string.statistics_login_pass_qq_ext;
                socialTypeValue = 15;
                break;
            }
            case R.id.third_party_weixin: {
                loginType = 4;
                resId = R.string.statistics_login_pass_weixin;
                resExt = R.string.statistics_login_pass_weixin_ext;
                // SDK在安装有微信的情况下才能登录，否则toast提示未安装
                if (isWeixinInstalled()) {
                    socialTypeValue = 42;
                }
                break;
            }
            case R.id.third_party_weibo: {
                // 微博登录
                loginType = 5;
                resId = R.string.statistics_login_pass_weibo;
                resExt = R.string.statistics_login_pass_weibo_ext;
                socialTypeValue = 2;
                break;
            }
            default: {
                // Zero values satisfy the final locals' definite assignment; they are never used,
                // because socialTypeValue stays -1 on this path.
                resId = 0;
                resExt = 0;
            }
        }
        // Starts the social login page with the SocialType for the chosen value; the result
        // arrives under REQUEST_SOCIAL_LOGIN.
        if (socialTypeValue > 0) {
            statisticsService().onEvent(getString(resId), getString(resExt), null, null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://sociallogin"));
            intent.putExtra("social_type", SocialType.getSocialType(socialTypeValue));
            if (loginTracker != null) {
                loginTracker.recordLoginFailure(1, null);
            }
            startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
        }
    }

    /**
     * Safe to call repeatedly; setting the field to null is what lets afterTextChanged enable the
     * get-code button again.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }


    /**
     * Checks only that the string is non-empty and exactly 11 characters long; callers strip
     * spaces first, so "123 4567 8901" is checked as "12345678901".
     */
    private boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone)
                && phone.length() == 11;
    }

    /**
     * Submits phone and code: validates the number, shows a loading dialog, disables submit, logs
     * the tap and starts dynamicPwdLogin with a handler that branches on the failure code.
     */
    private void submitFastLogin() {

        Activity activity = checkActivity();
        if (activity != null) {
            final String phoneNum = phoneInput.getText().toString().trim().replace(" ", "");
            final String code = codeInput.getText().toString().trim();
            if (!isValidPhone(phoneNum)) {
                UiUtil.showToast("\u624b\u673a\u53f7\u4e0d\u6b63\u786e");
            } else {
                loadingDialog = UiUtil.createLoadingDialog(activity);
                // Every path that dismisses the loading dialog also turns the submit button back
                // on through this listener.
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        nextButton.setEnabled(true);
                    }
                });
                loadingDialog.show();
                nextButton.setEnabled(false);
                hideSoftInput();
                reportLoginClick(phoneNum);
                dynamicPwdLoginHandler = new DynamicPwdHandler(){

                    @Override
                    public void onFailed(long errNo, String errorMsg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        // errNo -3 carries JSON in errorMsg. A parse failure leaves checkAccount
                        // null and shows the generic message, no 4 or 5 opens the BIND dialog with
                        // the account names and suggested name, and other values show the generic
                        // message.
                        if (errNo == -3
                                && !ValueUtil.isEmpty(errorMsg)) {
                            CheckAccountBean checkAccount = null;
                            try {
                                try {
                                    checkAccount = new Gson().fromJson(errorMsg, CheckAccountBean.class);
                                } catch (Exception e) {
                                    // nothing
                                }
                                if (checkAccount == null) {
                                    i.a(BNApplication.instance(),
                                            R.string.submit_login_failed, 0);
                                } else if (checkAccount.no == 4
                                        || checkAccount.no == 5) {
                                    if (getActivity() != null) {
                                        conflictDialog = new LoginConflictDlg()
                                                .setType(LoginConflictDlg.LoginConflictDlgType.BIND)
                                                .setUnameAndEmail(checkAccount.pass_uname, checkAccount.pass_email)
                                                .setConflictInfo(checkAccount.no, checkAccount.suggest_name, phoneNum)
                                                .setCallback(FastLoginFragment.this)
                                                .setDismissListener(FastLoginFragment.this);
                                        if (conflictDialog != null) {
                                            conflictDialog.create2(getActivity()).show();
                                        }
                                    }
                                } else {
                                    i.a(BNApplication.instance(),
                                            R.string.submit_login_failed, 0);
                                }
                            } finally {
                                // Runs however the parse went: no 4 records 1006, no 5 records
                                // 1008, and anything else, including a failed parse with an empty
                                // errno string, records 1012.
                                String errnoStr = "";
                                if (checkAccount != null) {
                                    errnoStr = "" + checkAccount.no;
                                }
                                if (checkAccount != null && checkAccount.no == 4) {
                                    if (loginTracker != null) {
                                        loginTracker.recordFailureDetail("1006", "", "" + errnoStr);
                                    }
                                    OrderStatUtil.statEvent(R.string.submit_statistic_login_binddlg_show_id,
                                            R.string.submit_statistic_login_binddlg_show_ext);
                                } else if (checkAccount != null && checkAccount.no == 5) {
                                    if (loginTracker != null) {
                                        loginTracker.recordFailureDetail("1008", "", "" + errnoStr);
                                    }
                                    OrderStatUtil.statEvent(R.string.submit_statistic_login_namedlg_show_id,
                                            R.string.submit_statistic_login_namedlg_show_ext);
                                } else {
                                    if (loginTracker != null) {
                                        loginTracker.recordFailureDetail("1012", "", "" + errnoStr);
                                    }
                                    OrderStatUtil.statEvent(R.string.submit_statistic_login_namedlg_show_id,
                                            R.string.submit_statistic_login_namedlg_show_ext);
                                }
                            }
                        } else {
                            // errNo -2 opens a TIP dialog with the parsed user name and email, but
                            // only when the JSON parses; tracker code 1004 is recorded with the
                            // parsed no, or "-1" when there is none.
                            if (errNo == -2) {
                                CheckAccountBean checkAccount = null;
                                try {
                                    if (!ValueUtil.isEmpty(errorMsg)) {
                                        try {
                                            checkAccount = new Gson().fromJson(errorMsg, CheckAccountBean.class);
                                        } catch (Exception e) {
                                            // nothing
                                        }
                                        if (getActivity() != null && checkAccount != null) {
                                            conflictDialog = new LoginConflictDlg()
                                                    .setType(LoginConflictDlg.LoginConflictDlgType.TIP) //设置为弹出提示框
                                                    .setUnameAndEmail(checkAccount.pass_uname, checkAccount.pass_email) //设置假用户名及邮箱
                                                    .setCallback(FastLoginFragment.this) //设置对话框确定按钮回调
                                                    .setDismissListener(FastLoginFragment.this); //设置对话框dismiss回调
                                            if (conflictDialog != null) {
                                                conflictDialog.create2(getActivity()).show();
                                            }
                                        }
                                    }
                                } finally {
                                    if (loginTracker != null) {
                                        String errnoStr = checkAccount != null ? "" + checkAccount.no : "-1";
                                        loginTracker.recordFailureDetail("1004", "", "" + errnoStr);
                                    }
                                }
                            } else if (errNo == -4
                                    || errNo == -7) {
                                String errMsg = BNApplication.instance().getString(
                                        R.string.submit_login_failed_net);
                                i.a(BNApplication.instance(), errMsg, 0);
                            } else {
                                // The server message is preferred; without one, 130003, 3 and 4
                                // map to the captcha-failed string, 130004 to the expired string,
                                // and -1, -5 and -6 to the network string. Code 1010 is recorded
                                // except for -5 and -6.
                                String errMsg;
                                if (!ValueUtil.isEmpty(errorMsg)) {
                                    errMsg = errorMsg;
                                } else if (errNo == 130003
                                        || errNo == 3
                                        || errNo == 4) {
                                    errMsg = BNApplication.instance().getString(
                                            R.string.title_login_captcha_failed);
                                } else if (errNo == 130004) {
                                    errMsg = BNApplication.instance().getString(
                                            R.string.submit_login_failed_expire);
                                } else if (errNo == -1
                                        || errNo == -5
                                        || errNo == -6) {
                                    errMsg = BNApplication.instance().getString(
                                            R.string.submit_login_failed_net);
                                } else {
                                    errMsg = BNApplication.instance().getString(
                                            R.string.submit_login_failed);
                                }
                                i.a(BNApplication.instance(), errMsg, 0);

                                if (errNo != -5
                                        && errNo != -6) {
                                    String errnoStr = errNo == -1 ? "neterr" : ("" + errNo);
                                    if (loginTracker != null) {
                                        loginTracker.recordFailureDetail("1010", "", errnoStr);
                                    }
                                }
                            }
                        }
                        // These checks run after the branch above, so one failure can be recorded
                        // twice: -7, for example, shows the network toast and also records 1005.
                        if (errNo == -5
                                || errNo == -4) {
                            if (loginTracker != null) {
                                loginTracker.recordFailureDetail("1003", "", "" + errorMsg);
                            }
                        }

                        if (errNo == -6
                                || errNo == -7) {
                            if (loginTracker != null) {
                                loginTracker.recordFailureDetail("1005", "", "" + errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The auto-login choice is saved only when this SMS-code login succeeds.
                        BNApplication.getPreference().saveAutoLoginFlag((Boolean) autoLoginCheckbox.getTag(autoLoginCheckbox.getId()));
                        CookieSync.sync();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        reportLoginResult(true, "");
                        if (loginTracker != null) {
                            loginTracker.recordLoginSuccess(1, null);
                        }
                        statisticsService().onEvent(getString(R.string.statistics_login_phone_suc),
                                getString(R.string.statistics_login_phone_suc_ext), null, null);
                        dynamicPwdLoginHandler = null;
                        // Unlike onLoginSucceeded, this path sends no event-log request and shows
                        // no toast before handling "_destination" and back().
                        getActivity().setResult(Activity.RESULT_OK);
                        String destination = getActivity().getIntent().getStringExtra("_destination");
                        if (!TextUtils.isEmpty(destination)) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destination)));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        back();
                    }
                };
                accountService().dynamicPwdLogin(dynamicPwdLoginHandler,phoneNum, code);
            }
        }
    }


    /**
     * Cancels whichever login or writePass request is still in flight and clears its handler so it
     * is not cancelled twice.
     */
    private void cancelPendingRequests() {
        if (dynamicPwdLoginHandler != null) {
            accountService().cancelDynamicPwdLogin(dynamicPwdLoginHandler);
            dynamicPwdLoginHandler = null;
        }
        if (writePassHandler != null) {
            accountService().cancelWritePass(writePassHandler);
            writePassHandler = null;
        }
    }

    private boolean isWeixinInstalled() {
        // Looks up the package named in the call: a disabled app and a missing app each pass their
        // own string to i.a and return false, and only an enabled app returns true.
        PackageManager pm = getActivity().getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo("com.tencent.mm", 0);
            if (!appInfo.enabled) {
                i.a(getActivity(), R.string.title_login_weixin_disabled, 0);
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            i.a(getActivity(), R.string.title_login_weixin_not_installed, 0);
            return false;
        }
    }

}
