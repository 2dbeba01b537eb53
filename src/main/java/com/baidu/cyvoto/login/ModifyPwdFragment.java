package com.baidu.cyvoto.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNFragment;
import com.baidu.sapi2.SapiWebView;
import com.alvatix.R;

/**
 * ModifyPwdFragment: 修改密码.
 */
public class ModifyPwdFragment extends BNFragment {

    private SapiWebView sapiWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sapi_modify_password_title);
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
                    if (checkActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });

        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                // 未登录时跳转到“我的”页面并关闭当前页面
                if (!accountService().isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mine"));
                    // Navigation and finishing happen only when checkActivity() returns non-null,
                    // so a detached fragment ignores the event.
                    if (checkActivity() != null) {
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        });

        sapiWebView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
            @Override
            public void onSuccess() {
                // 清空登录信息
                accountService().logout();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mine"));
                if (checkActivity() != null) {
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        // Runs during onCreateView, which comes before the login check in onResume, so the bduss
        // is read before that check.
        sapiWebView.loadModifyPwd(accountService().account().getBduss());
    }

    @Override
    public void onResume() {
        // Checked on every resume. The login page is started without finishing this fragment, so
        // the check runs again when the user returns.
        if (!accountService().isLogin()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://login"));
            this.startActivity(intent);
        }
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            // Once the web history is exhausted, back() from the base fragment handles leaving.
            back();
        }
        return true;
    }

    @Override
    protected String getPageName() {
        return "ModifyPwd";
    }

}
