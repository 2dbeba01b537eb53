package com.baidu.cyvoto.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.cookie.CookieSync;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.alvatix.R;

public class RegisterFragment extends BNFragment {

    private SapiWebView sapiWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏actionbar
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sapi_webview, null);
        initWebView(v);
        return v;
    }

    /**
     * 初始化WebView
     */
    protected void initWebView(View v) {
        sapiWebView = (SapiWebView) v.findViewById(R.id.sapi_webview);
        WebpProxyConfig.addCustomView(getActivity(), sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // This path finishes without setting a result, unlike the success path, which sets
                // RESULT_OK.
                if (checkActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // The listener is a field initializer, so it already exists when initWebView runs from
        // onCreateView.
        sapiWebView.setAuthorizationListener(authorizationListener);

        // 注册
        sapiWebView.loadRegist();
    }

    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
            onRegisterSuccess();
        }

        @Override
        public void onFailed(int i, String errmsg) {
            // 注册失败
            accountService().dispatchAccountChanged();

            if (checkActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public boolean onForgetPwd() {
            // 忘记密码
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://forgetpwd"));
            startActivity(intent);
            // Returns true after starting the forgot-password screen itself.
            return true;
        }
    };

    /**
     * 处理注册成功逻辑:
     * 1. CookieSync同步
     * 2. Toast提示成功
     * 3. 事件上报
     */
    private void onRegisterSuccess() {
        // Cookies are synced even when the fragment is no longer attached; the toast, event and
        // result need an activity.
        CookieSync.sync();

        if (checkActivity() != null) {
            Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
            BNApplication.getInstance().statisticsService().onEvent("newRegisterUser", "注册用户", null, null);

            getActivity().setResult(Activity.RESULT_OK);
            back();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            // Unlike BindAccountFragment, leaving here sets no activity result.
            back();
        }
        return true;
    }

    @Override
    protected String getPageName() {
        return "Signup";
    }

}
