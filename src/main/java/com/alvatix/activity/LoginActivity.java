/*
 * Runs the login screen. onCreate loads the default shared preferences, sets up the header, adds
 * two tabs (indices 0 and 1) with a TabSwitchListener, and attaches a listener to each third-party
 * sign-in icon. initAccountPanel and initSmsPanel wire each panel's inputs to listeners, and those
 * listeners call back into the static helpers here. attemptLogin checks the inputs through
 * getUsername and getPassword, stores them in savedUsername and password, and then either shows
 * the captcha dialog, when a captcha bitmap is held, or calls login. login reads those fields with
 * token and nonce. savedUsername is static, so onPause and onResume carry the typed name across
 * instances in the same process.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.AlvatixBroadcast;
import com.alvatix.R;
import com.alvatix.api.AccountCheckRequest;
import com.alvatix.api.LoginRequest;
import com.alvatix.api.LoginResultListener;
import com.alvatix.api.SmsRequest;
import com.alvatix.base.BaseActivity;
import com.alvatix.base.CaptchaDialog;
import com.alvatix.entity.UserInfo;
import com.alvatix.storage.PreferenceStore;
import com.alvatix.thirdparty.SendCodeButton;
import com.alvatix.thirdparty.TabChangeView;
import com.alvatix.util.ArrayUtil;
import com.alvatix.util.HashUtil;
import com.alvatix.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录Activity
 * 
 */
public class LoginActivity extends BaseActivity {

    // UI引用
    TabChangeView loginTabs;
    AutoCompleteTextView usernameInput; // 用户名输入框
    EditText passwordInput; // 密码输入框

    View accountPanel;
    View smsPanel;
    /**
     * Set by initSmsPanel from the sms_code_input view, which is then prefilled with the saved
     * phone number.
     */
    EditText smsCodeInput;
    SendCodeButton sendCodeButton;

    /**
     * Seeded in onCreate from the is_new_phone_click preference, where only the value 1 counts as
     * clicked, and set to true by setPhoneLoginClicked. While it is false, onCreate shows a badge
     * on the tabs.
     */
    boolean isPhoneLoginClicked;
    /**
     * Login history from PreferenceStore, with a clear-history sentinel appended by
     * initAccountPanel. The dropdown shows the String.valueOf of each element.
     */
    Object[] historyNames;

    // 将保存过的用户名设置为静态变量，用于退出来再进保存用户名
    static String savedUsername;

    // 缓存用户输入密码
    String password;

    UserInfo userInfo;

    // 登录验证相关
    String nonce;
    /**
     * login passes token and nonce, together with the hashed password, to setCredentials. Each
     * stays null until assigned.
     */
    String token;
    /**
     * Created on the first showCaptchaDialog call and reused on later calls.
     */
    CaptchaDialog captchaDialog;
    /**
     * While this is non-null, attemptLogin goes through the captcha dialog instead of calling
     * login. onDestroy recycles it.
     */
    Bitmap captchaImage;

    // xml文件保存用户的偏好
    SharedPreferences preferences;
    /**
     * Editor taken once in onCreate. markPhoneLoginClicked writes through it with a synchronous
     * commit.
     */
    SharedPreferences.Editor preferencesEditor;

    /*
     * 登录监听
     */
    LoginResultListener loginListener = new LoginListener(this);

    /**
     * 发送登录状态广播
     */
    static void sendLoginStatusBroadcast(LoginActivity activity) {
        // Broadcasts a login status of 0 to AlvatixBroadcast.
        Intent intent = new Intent(activity, AlvatixBroadcast.class);
        intent.putExtra("user_login_status", 0);
        activity.sendBroadcast(intent);
    }

    /**
     * 用户名和密码都不为空时发起账号校验请求
     */
    static void checkAccount(LoginActivity activity) {
        // getUsername already returns null and shows a toast when the trimmed text is empty. The
        // password is read, and may show its own toast, only after the username passes.
        String username = activity.getUsername();
        if (username != null && !TextUtils.isEmpty(username)) {
            String password = activity.getPassword();
            if (password != null && !TextUtils.isEmpty(password)) {
                // The outcome is handled by AccountCheckListener. This method returns without
                // waiting for it.
                new AccountCheckRequest(activity).send(new AccountCheckListener(activity));
            }
        }
    }

    /**
     * 初始化账号登录界面
     */
    static void initAccountPanel(LoginActivity activity) {
        activity.findViewById(R.id.account_link).setOnClickListener(new AccountLinkListener(activity));
        activity.usernameInput = (AutoCompleteTextView) activity.findViewById(R.id.username_input);
        activity.usernameInput.addTextChangedListener(new UsernameWatcher(activity, (byte) 0));
        activity.usernameInput.setThreshold(0);
        activity.usernameInput.setOnClickListener(new UsernameClickListener(activity));
        activity.usernameInput.setOnFocusChangeListener(new UsernameFocusListener(activity));

        // 历史用户名列表末尾追加“清除历史记录”项
        activity.historyNames = PreferenceStore.getLoginHistory(activity.preferences);
        Object[] names = activity.historyNames;
        // The sentinel is appended only to a non-empty history whose last element is not already
        // the sentinel, so repeated calls never add it twice. For example, [a, b] becomes [a, b,
        // sentinel], while an empty history stays empty and gets no clear entry.
        activity.historyNames = names.length > 0 && !names[names.length - 1].equals("清除历史记录")
                ? ArrayUtil.concat(names, new String[]{"清除历史记录"}) : names;
        // The adapter takes a fresh String list, so later changes to historyNames do not reach the
        // dropdown.
        List<String> list = new ArrayList<>();
        for (int index = 0; index < activity.historyNames.length; index++) {
            list.add(String.valueOf(activity.historyNames[index]));
        }
        HistoryAdapter historyAdapter = new HistoryAdapter(activity, list);
        activity.usernameInput.setAdapter(historyAdapter);

        activity.passwordInput = (EditText) activity.findViewById(R.id.password_input);
        activity.passwordInput.setOnFocusChangeListener(new PasswordFocusListener(activity));
        ((Button) activity.findViewById(R.id.login_button)).setOnClickListener(new LoginButtonListener(activity));
        ((Button) activity.findViewById(R.id.register_button)).setOnClickListener(new RegisterButtonListener(activity));
    }

    /**
     * 隐藏软键盘
     */
    static void hideKeyboard(LoginActivity activity, View view) {
        ((InputMethodManager) activity.getSystemService("input_method"))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 发起短信请求
     */
    static void sendSmsRequest(LoginActivity activity, String phone) {
        SmsRequest smsRequest = new SmsRequest(activity);
        smsRequest.setPhoneNumber(phone);
        // The phone number is handed to SmsRequestListener as well as set on the request, so the
        // listener can use it when the result arrives.
        smsRequest.send(new SmsRequestListener(activity, phone));
    }

    /**
     * @Title: login
     */
    final void login() {
        // Precondition: attemptLogin must have filled the static savedUsername and the password
        // field first, because getBytes is called on password.
        LoginRequest loginRequest = new LoginRequest(this);
        // getBytes uses the platform default charset, so the hashed bytes depend on that encoding.
        loginRequest.setCredentials(savedUsername, HashUtil.hash(password.getBytes()), token, nonce);
        loginRequest.setListener(loginListener);
    }

    /**
     * @Title: showCaptchaDialog
     * @return void
     */
    final void showCaptchaDialog() {
        // On reuse, the input is cleared and the current captchaImage is set again, so a newer
        // bitmap replaces the old one before the dialog shows.
        if (captchaDialog != null) {
            ImageView captchaImageView = (ImageView) captchaDialog.findViewById(R.id.image_captcha);
            EditText captchaInput = (EditText) captchaDialog.findViewById(R.id.captchaEdit);
            captchaInput.setText("");
            captchaImageView.setImageBitmap(captchaImage);
            captchaDialog.show();
            return;
        }

        captchaDialog = new CaptchaDialog(this);

        View content = getLayoutInflater().inflate(R.layout.dialog_captcha, null);
        ImageView captchaImageView = (ImageView) content.findViewById(R.id.image_captcha);
        captchaImageView.setImageBitmap(captchaImage);
        // Tapping the captcha image is handled by CaptchaImageListener.
        captchaImageView.setOnClickListener(new CaptchaImageListener(this));

        final EditText captchaInput = (EditText) content.findViewById(R.id.captchaEdit);
        captchaInput.requestFocus();

        captchaDialog.show();
        captchaDialog.setView(content);
        // The confirm listener gets the captchaInput found in the content view inflated here, so
        // it reads what the user typed in this dialog.
        captchaDialog.setPositiveButton(getText(R.string.sure), new CaptchaConfirmListener(this, captchaInput));
        captchaDialog.setNegativeButton(getText(R.string.cancel), new CaptchaCancelListener(this));
    }

    /**
     * @Title: getPassword
     * @return String 密码不为空时，返回密码,否则返回空并提示密码为空
     */
    final String getPassword() {
        // The text is trimmed, so a password made only of spaces counts as empty.
        String password = passwordInput.getText().toString().trim();

        // On empty input, this shows fill_is_empty formatted with the pwd label, moves focus back
        // to the field and returns null. Callers stop on null.
        if (TextUtils.isEmpty(password)) {
            String emptyMessage = getResources().getString(R.string.fill_is_empty,
                    getResources().getText(R.string.pwd));

            ToastHelper.getInstance().show(this, emptyMessage);

            passwordInput.requestFocus();
            return null;
        }
        return password;
    }

    /**
     * 记录用户已点击过手机短信登录
     */
    static void markPhoneLoginClicked(LoginActivity activity) {
        // 1 is the value onCreate compares against. A missing key reads as -1 there, so the badge
        // keeps showing until this runs.
        activity.preferencesEditor.putInt("is_new_phone_click", 1);
        activity.preferencesEditor.commit();
    }

    /**
     * @Title: getUsername
     * @return String 用户名不为空时，返回用户名,否则返回空并提示名字为空
     */
    final String getUsername() {
        // The text is trimmed, so a name made only of spaces is rejected. The empty case toasts,
        // refocuses and returns null, the same way getPassword does.
        String username = usernameInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            String emptyMessage = getResources().getString(R.string.fill_is_empty,
                    getResources().getText(R.string.username));

            ToastHelper.getInstance().show(this, emptyMessage);

            usernameInput.requestFocus();
            return null;
        }
        return username;
    }

    /**
     * Changes only the in-memory flag and always returns true. The stored preference is written
     * separately by markPhoneLoginClicked.
     */
    static boolean setPhoneLoginClicked(LoginActivity activity) {
        activity.isPhoneLoginClicked = true;
        return true;
    }

    /**
     * 初始化手机短信登录界面
     */
    static void initSmsPanel(LoginActivity activity) {
        activity.smsCodeInput = (EditText) activity.findViewById(R.id.sms_code_input);
        String savedPhone = PreferenceStore.getSavedPhoneNumber(activity.preferences);
        // When no phone number is saved, the field keeps whatever the layout gives it.
        if (savedPhone != null) {
            activity.smsCodeInput.setText(savedPhone);
        }
        activity.sendCodeButton = (SendCodeButton) activity.findViewById(R.id.send_code_button);
        activity.sendCodeButton.setOnClickListener(new SendCodeListener(activity));
        activity.findViewById(R.id.sms_login_button).setOnClickListener(new SmsLoginListener(activity));
    }

    /**
     * 校验输入后登录，已有验证码图片时先弹出验证码对话框
     */
    static void attemptLogin(LoginActivity activity) {
        // The assignment writes the checked name, or null, into the static savedUsername before
        // the password is read. login later reads the name from there.
        if ((savedUsername = activity.getUsername()) != null && !TextUtils.isEmpty(savedUsername)) {
            activity.password = activity.getPassword();
            if (activity.password != null && !TextUtils.isEmpty(activity.password)) {
                // A held captcha bitmap means the attempt must go through the dialog, and its
                // confirm listener takes over from there.
                if (activity.captchaImage != null) {
                    activity.showCaptchaDialog();
                } else {
                    activity.login();
                }
            }
        }
    }

    static void showLoginProgress(LoginActivity activity) {
        activity.showProgressCancelable(R.string.logging_in, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 with RESULT_OK passes RESULT_OK up, and request 3 with result 1 passes 1 up.
        // Both finish this screen. Any other result leaves it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (requestCode == 3 && resultCode == 1) {
            setResult(1);
            finish();
            return;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        // 初始化头部UI
        TextView backButton = (TextView) this.findViewById(R.id.header_back_label);
        // When hosted inside a parent activity, the back label is hidden. When standalone, it gets
        // BackListener.
        if (getParent() != null) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setOnClickListener(new BackListener(this));
        }

        TextView title = (TextView) this.findViewById(R.id.header_title);
        title.setText(R.string.menu_login);

        Button signupButton = (Button) this.findViewById(R.id.header_action_button);
        signupButton.setVisibility(View.GONE);


        loginTabs = (TabChangeView) findViewById(R.id.login_tab_change_view);
        loginTabs.addTab("糯米账号登录", 0);
        loginTabs.addTab("手机短信登录", 1);

        // A missing key defaults to -1, so a first run reads as not clicked and the badge appears.
        isPhoneLoginClicked = 1 == preferences.getInt("is_new_phone_click", -1);
        if (!isPhoneLoginClicked) {
            loginTabs.showBadge();
        }

        loginTabs.setTabListener(new TabSwitchListener(this));
        loginTabs.selectFirstTab();

        // The progress dialog is tied to the parent activity when there is one, otherwise to this
        // activity.
        if (getParent() != null) {
            ensureProgressDialog(getParent());
        }else{
            ensureProgressDialog(this);
        }
        ImageView loginQqButton = (ImageView) findViewById(R.id.login_qq);
        loginQqButton.setOnClickListener(new LoginIconListenerA(this));

        ImageView loginWeiboButton = (ImageView) findViewById(R.id.login_weibo);
        loginWeiboButton.setOnClickListener(new LoginIconListenerB(this));

        ImageView loginAlipayButton = (ImageView) findViewById(R.id.login_alipay);
        loginAlipayButton.setOnClickListener(new LoginIconListenerC(this));


        ImageView loginRenrenButton = (ImageView) findViewById(R.id.login_renren);
        loginRenrenButton.setOnClickListener(new LoginIconListenerD(this));

        ImageView loginkaixinButton = (ImageView) findViewById(R.id.login_kaixin);
        loginkaixinButton.setOnClickListener(new LoginIconListenerE(this));

        ImageView loginBaiduButton = (ImageView) findViewById(R.id.login_baidu);
        loginBaiduButton.setOnClickListener(new LoginIconListenerF(this));
    }

    @Override
    public void onDestroy() {
        // Frees the captcha bitmap's pixel memory, since nothing uses it after destruction.
        if (captchaImage != null) {
            captchaImage.recycle();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isEventPassed;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back finishes with result code 2 and consumes the key, instead of taking the default
            // back handling.
            setResult(2);
            LoginActivity.this.finish();
            isEventPassed = true;
            break;
        default:
            isEventPassed = super.onKeyDown(keyCode, event);
            break;
        }
        return isEventPassed;
    }

    @Override
    public void onPause() {
        if (usernameInput != null) {
            // The name is kept in the static field so the text survives this instance being
            // recreated within the same process.
            savedUsername = usernameInput.getText().toString();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (usernameInput != null) {
            // If nothing was saved, savedUsername is null and the field shows as empty.
            usernameInput.setText(savedUsername);
        }
        super.onResume();
    }
}
