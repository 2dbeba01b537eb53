/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

import java.util.List;

/**
 * The passport's web pages (sign-up, password, bind, verify). Without the passport server each page
 * shows that the service is not available, and a sign-up answers its listener with a failure.
 */
public class SapiWebView extends WebView {
    /** Option of the bind page: tell the app when the phone is held by another account. */
    public static final String EXTRA_BIND_WIDGET_CONFLICT_DETECT = "bind_widget_conflict_detect";
    /** The code of a page that can't reach the passport server. */
    public static final int ERROR_NO_SERVER = -202;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    public interface BindWidgetCallback {
        void onPhoneNumberExist(String phoneNumber);
    }

    public interface WebViewTitleCallback {
        void onTitleChange(String title);
    }

    public interface UniteVerifyCallback {
        void onSuccess(String registerUrl, String title, SapiAccount session);
    }

    private AuthorizationListener authorizationListener;
    private WebViewTitleCallback titleCallback;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) {
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void setChangePwdCallback(ChangePwdCallback callback) {
    }

    public void setBindWidgetCallback(BindWidgetCallback callback) {
    }

    public void setUniteVerifyCallback(UniteVerifyCallback callback) {
    }

    public void setWebViewTitleCallback(WebViewTitleCallback callback) {
        titleCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void loadRegist() {
        showUnavailable("注册");
        if (authorizationListener != null) {
            final AuthorizationListener listener = authorizationListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(ERROR_NO_SERVER, "passport server not available");
                }
            });
        }
    }

    public void loadForgetPwd() {
        showUnavailable("找回密码");
    }

    public void loadModifyPwd(String bduss) {
        showUnavailable("修改密码");
    }

    public void loadBindWidget(BindWidgetAction action, String bduss, List<String> extras) {
        showUnavailable("绑定");
    }

    public void loadUniteVerify(String verifyToken, String returnUrl, String adText) {
        showUnavailable("帐号验证");
    }

    private void showUnavailable(String title) {
        if (titleCallback != null) {
            titleCallback.onTitleChange(title);
        }
        loadDataWithBaseURL(null, "<p>" + title + "：通行证服务暂不可用</p>", "text/html", "utf-8", null);
    }
}
