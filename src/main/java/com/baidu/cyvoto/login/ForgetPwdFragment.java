/*
 * Hosts a SapiWebView that runs the forgotten-password flow. The back callback and onBackPressed
 * both step back through the web history before leaving. The finish and password-changed callbacks
 * close the host activity.
 */
package com.baidu.cyvoto.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNFragment;
import com.baidu.sapi2.SapiWebView;
import com.alvatix.R;

/**
 * ForgetPwdFragment: 忘记密码.
 */
public class ForgetPwdFragment extends BNFragment {
    /**
     * Assigned in initWebView, which runs from onCreateView, so onBackPressed relies on the view
     * having been created.
     */
    private SapiWebView sapiWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sapi_forget_password_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sapi_webview, null);
        initWebView(view);
        return view;
    }

    protected void initWebView(View view) {
        sapiWebView = (SapiWebView) view.findViewById(R.id.sapi_webview);
        WebpProxyConfig.addCustomView(getActivity(), sapiWebView);
        // 监听返回键事件。
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {

            @Override
            public void onBack() {
                if (sapiWebView.canGoBack()) {
                    sapiWebView.goBack();
                } else {
                    // The activity is finished only when checkActivity() returns non-null, so a
                    // detached fragment ignores the event.
                    if (checkActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                if (checkActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        sapiWebView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
            @Override
            public void onSuccess() {
                if (checkActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // The page is loaded only after every callback has been registered on the web view.
        sapiWebView.loadForgetPwd();
    }

    @Override
    public boolean onBackPressed() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            back();
        }
        // Always returns true, so the back key is consumed here whether it steps back in the web
        // view or calls back().
        return true;
    }

    @Override
    protected String getPageName() {
        return "ForgetPwd";
    }
}
