/*
 * Hosts the Sapi login web view and turns what happens in it into a result for the caller.
 * setupViews registers handlers for social login, unite verify, external pages, registration and
 * direct authorization; the handlers that start screens for a result are resolved in
 * onActivityResult by request code. finishWithSuccess notifies captcha, account and push code,
 * opens an optional _destination link, logs a login event and finishes with RESULT_OK plus the
 * bduss when the session has one. finishWithFailure logs out any session and finishes. A
 * LoginEventTracker is started on each resume and stopped on destroy or when a social login is
 * picked.
 */
package com.baidu.bainuo.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNActivity;
import com.baidu.bainuo.captcha.CaptchaHelper;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.bainuo.pass.LoadExternalWebViewActivity;
import com.baidu.bainuo.push.PushHelper;
import com.baidu.cyvoto.quan.QuanListModel;
import com.baidu.cyvoto.view.LoginDialog;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.HashMap;

public class LoginActivity extends BNActivity {

    private SsoHandler ssoHandler;

    /**
     * 发起社会化登录
     */
    public static final int REQUEST_SOCIAL_LOGIN = 1001;

    public static final int REQUEST_ALVATIX_LOGIN = 1002;

    /**
     * Also the literal code the Alvatix fragments use for their own unite-verify launch.
     */
    public static final int REQUEST_UNITE_VERIFY = 1003;

    /**
     * 无需绑定百度帐号时的返回码
     */
    public static final int RESULT_NOT_NEED_BINDED = 100;

    /**
     * Created lazily on the first resume and reused after that, so it is null until then;
     * trackEvent and trackError check for that.
     */
    private LoginEventTracker tracker;

    private SapiWebView webView;

    public LoginActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sapi_webview);
        setupViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onResume() {
        if (tracker == null) {
            tracker = new LoginEventTracker();
        }
        // start runs on every resume, including returns from screens launched for a result.
        tracker.start();
        super.onResume();
    }

    protected void setupViews() {
        webView = (SapiWebView) findViewById(R.id.sapi_webview);
        WebViewConfigurator.configure(this, webView);

        // Closing the page from inside the web view ends the activity without setting a result
        // here.
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onFinish() {
                finish();
            }
        });

        webView.setAuthorizationListener(authorizationListener);

        Handler socialLoginHandler = new Handler() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (tracker != null) {
                    // Choosing a social login stops the tracker with event 4 before leaving for
                    // the social login screen. msg.what carries the social type code, and the
                    // result returns as REQUEST_SOCIAL_LOGIN.
                    tracker.stop(4, "");
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://sociallogin"));
                i.putExtra("social_type", SocialType.getSocialType(msg.what));
                startActivityForResult(i, REQUEST_SOCIAL_LOGIN);
            }
        };
        webView.setSocialLoginHandler(socialLoginHandler);

        SapiWebView.NMLoginHandler nmLoginHandler = new SapiWebView.NMLoginHandler() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void handleNMLogin() {
                new LoginDialog(LoginActivity.this).show();
            }
        };
        webView.setNmLoginHandler(nmLoginHandler);

        SapiWebView.UniteVerifyHandler uniteVerifyHandler = new SapiWebView.UniteVerifyHandler() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void handleUniteVerify(String bdVerifyToken, String adText) {
                // The result comes back under REQUEST_UNITE_VERIFY, where RESULT_OK is tracked and
                // completes the login.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://uniteverify"));
                i.putExtra("EXTRA_VERIFY_TOKEN", bdVerifyToken);
                i.putExtra("EXTRA_RETURN_URL", "http://www.shop.example");
                i.putExtra("EXTRA_AD_TEXT", adText);
                startActivityForResult(i, REQUEST_UNITE_VERIFY);
            }
        };
        webView.setUniteVerifyHandler(uniteVerifyHandler);

        webView.setLoadExternalWebViewCallback(new SapiWebView.LoadExternalWebViewCallback() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void loadExternalWebview(SapiWebView.LoadExternalWebViewResult result) {
                // Started without a result, so the external page never affects the login outcome.
                Intent i = new Intent(LoginActivity.this, LoadExternalWebViewActivity.class);
                i.putExtra("extra_external_title", result.defaultTitle);
                i.putExtra("extra_external_url", result.externalUrl);
                startActivity(i);
            }
        });

        // 调起注册页面
        webView.setFastRegHandler(new SapiWebView.FastRegHandler() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void handleFastReg() {
                // The registration result returns as 1007. onActivityResult then returns RESULT_OK
                // with the bduss only if the account service reports a login, without the
                // notifications finishWithSuccess sends.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://signup"));
                startActivityForResult(i, 1007);

            }

        });

        webView.loadLogin();
    }

    @Override
    public void onDestroy() {
        if (tracker != null) {
            tracker.stop(4, "");
        }
        super.onDestroy();
    }

    /**
     * Built by a field initializer, so it exists before onCreate calls setupViews and registers it
     * on the web view.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onSuccess() {
            trackEvent(4, "1006");
            finishWithSuccess();
        }

        @Override
        public void onFailed(int errorNo, String errorMsg) {
            // The extra joins "1006|" with errorNo; for example, errorNo 5 gives "1006|5".
            trackError("1011", "", "1006|" + errorNo);
            finishWithFailure();
        }

        @Override
        public boolean onForgetPwd() {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://forgetpwd"));
            startActivity(i);
            return true;
        }
    };

    // 账号已登录完成
    private void finishWithSuccess() {
        // Captcha, account listeners and push are told about the login before the result is set
        // and the activity finishes.
        CaptchaHelper.onLogin();
        accountService().dispatchAccountChanged();
        PushHelper.onLogin(2);
        // 展示需要跳转的页面
        String url = getIntent().getStringExtra("_destination");
        // _destination is an optional URI from the caller. setPackage keeps it inside this app,
        // and a bad URI or a missing handler is swallowed so the login still completes.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                // ignore
            }
        }
        HashMap<String, String> pageMap = new HashMap<String, String>();
        pageMap.put("logpage", "LoginPass");
        // This logs the login event with a handler that ignores every outcome, so a failure here
        // does not affect the login.
        MApiRequest request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                + "/naserver/common/eventlog?event=login", CacheType.DISABLED, null, pageMap);
        mapiService().exec(request, new RequestHandler<MApiRequest, MApiResponse>() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int current, int total) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {

            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {

            }
        });
        //填入百度bduss
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        Intent intent = new Intent();
        // The caller gets the bduss extra only when a session with a non-empty bduss exists;
        // otherwise RESULT_OK carries an empty intent.
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            intent.putExtra("bduss", account.bduss);
        }
        setResult(RESULT_OK, intent);
        QuanListModel.LoginObserver.onLogin();
        finish();
    }

    // 账号无法登录
    private void finishWithFailure() {
        // Drops any session SapiAccountManager still holds, then tells account listeners whether
        // or not one existed.
        if (SapiAccountManager.getInstance().isLogin()) {
            SapiAccountManager.getInstance().logout();
        }
        accountService().dispatchAccountChanged();
        finish();
        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the SSO handler, when one is set, and to the web view
        // before the request-code checks below.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        webView.onAuthorizedResult(requestCode, resultCode, data);

        // 1001 means success and 1002 failure; any other social result code leaves the login page
        // open.
        if (requestCode == REQUEST_SOCIAL_LOGIN) {
            if (resultCode == 1001) {
                // 用户登录成功
                finishWithSuccess();
            }
            if (resultCode == 1002) {
                finishWithFailure();
            }
        } else if (requestCode == 1004 || requestCode == 1005
                || requestCode == REQUEST_UNITE_VERIFY) {
            // RESULT_OK completes the login. RESULT_NOT_NEED_BINDED, which the Alvatix fragments
            // set, only shows a toast and keeps this page open. RESULT_CANCELED does nothing, and
            // any other code counts as a failure.
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_UNITE_VERIFY) {
                    trackEvent(4, "" + requestCode);
                }
                // 用户登录成功
                finishWithSuccess();
            } else if (resultCode == RESULT_NOT_NEED_BINDED) {
                Toast.makeText(this,
                        "您的帐号已升级为百度帐号，请使用百度帐号登录！", Toast.LENGTH_SHORT).show();
            } else if (resultCode != RESULT_CANCELED) {
                finishWithFailure();
            }
        } else if (requestCode == 1007) {
            // Registration counts only if the account service now reports a login; otherwise the
            // user stays on this page.
            if (accountService().isLogin()) {
                trackEvent(4, "" + requestCode);
                //填入百度bduss
                SapiAccount account = SapiAccountManager.getInstance().getSession();
                Intent intent = new Intent();
                if (account != null && !TextUtils.isEmpty(account.bduss)) {
                    intent.putExtra("bduss", account.bduss);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first; only when that is empty does it count as a
        // failed login, which also logs out any session.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithFailure();
        }
    }

    @Override
    protected String getPageName() {
        return "LoginPass";
    }

    /**
     * Both tracking helpers do nothing until onResume has created the tracker.
     */
    private void trackError(String errorNo, String msg, String extra) {
        if (tracker != null) {
            tracker.trackError(errorNo, msg, extra);
        }
    }

    private void trackEvent(int eventId, String content) {
        if (tracker != null) {
            tracker.trackEvent(eventId, content);
        }
    }
}
