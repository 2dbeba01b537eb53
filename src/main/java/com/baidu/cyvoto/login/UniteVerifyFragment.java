/*
 * Runs an account-verification page in a SapiWebView, using a verify token, a return URL and
 * optional ad text from the launching intent's extras. When the page reports success, the fragment
 * keeps the returned SapiAccount and calls the server's accountbind endpoint. It sends the
 * register URL, the session's bduss and the device type. A parsed AccountBindBean response
 * replaces the session's bduss. If SapiAccountManager validates the updated session, the result
 * becomes RESULT_OK and the bind flag and voucher are saved to preferences. The activity finishes
 * after any finished request; a failed request shows a dialog that finishes on click.
 */
package com.baidu.cyvoto.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.bainuolib.app.Environment;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号验证
 */
public class UniteVerifyFragment extends BNFragment implements SapiWebView.UniteVerifyCallback, MApiRequestHandler {

    private SapiWebView sapiWebView;
    private String verifyToken;
    private String returnUrl;
    private String adText;
    /**
     * Set in onSuccess and read in onRequestFinish, so a bind response is expected only after
     * onSuccess has stored it.
     */
    private SapiAccount session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("帐号验证");
        // All three extras may be absent; adText is passed through as is, while the token and
        // return URL are checked in initWebView.
        verifyToken = getActivity().getIntent().getStringExtra("EXTRA_VERIFY_TOKEN");
        returnUrl = getActivity().getIntent().getStringExtra("EXTRA_RETURN_URL");
        adText = getActivity().getIntent().getStringExtra("EXTRA_AD_TEXT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sapi_webview, null);
        initWebView(v);
        return v;
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            mapiService().abort(request, this, true);
        }
        super.onDestroy();
    }

    /**
     * 初始化WebView
     */
    private void initWebView(View v) {

        if (TextUtils.isEmpty(verifyToken) || TextUtils.isEmpty(returnUrl)) {
            Toast.makeText(getActivity(), "参数错误，无法绑定", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        sapiWebView = (SapiWebView) v.findViewById(R.id.sapi_webview);
        WebpProxyConfig.addCustomView(getActivity(), sapiWebView);

        // Routes the page's own back control through onBackPressed so it gets the same
        // history-first behavior.
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                getActivity().finish();
            }
        });

        // Makes onSuccess below the receiver of the verification result.
        sapiWebView.setUniteVerifyCallback(this);

        sapiWebView.loadUniteVerify(verifyToken, returnUrl, adText);
    }

    /**
     * Holds the latest accountbind request so a later onSuccess or onDestroy can abort it.
     */
    private MApiRequest request;

    @Override
    public void onSuccess(String registerUrl, String title, SapiAccount session) {
        this.session = session;
        if (request != null) {
            mapiService().abort(request, this, true);
        }
        Map<String, String> logValue = new HashMap<String, String>();
        // The log map tags the request with logpage=UniteVerify and is passed as the last mapiGet
        // argument.
        logValue.put("logpage", "UniteVerify");
        // The registerUrl is sent as the token value. The session bduss and device type are
        // URL-encoded into the query.
        request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/user/accountbind?token=" + Uri.encode(registerUrl)
                        + "&bduss=" + Uri.encode(session.bduss)
                        + "&devicetype=" + Uri.encode(Environment.deviceType()),
                CacheType.DISABLED, AccountBindBean.class, logValue);
        // Uri.encode keeps values from breaking the query: a token of "a b&c" is sent as
        // a%20b%26c.
        mapiService().exec(request, this);
    }


    @Override
    protected String getPageName() {
        return "UniteVerify";
    }

    @Override
    public boolean onBackPressed() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            back();
        }
        return true;
    }

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestProgress(MApiRequest request, int done, int total) {

    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Any other result type skips straight to finish with no result set here.
        if (response.result() instanceof AccountBindBean) {
            AccountBindBean bean = (AccountBindBean) response.result();
            session.bduss = bean.data.bduss;
            // Validation runs on the session after its bduss has been replaced, so a session that
            // is not valid leaves the result and preferences untouched.
            if (SapiAccountManager.getInstance().validate(session)) {
                getActivity().setResult(Activity.RESULT_OK);
                BNApplication.getPreference().setLoginBind(true);
                BNApplication.getPreference().setLoginBindVoucher(bean.data.voucher);
            }
        }
        // Finishes whether or not the bind was accepted.
        getActivity().finish();
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Unlike the success path, the activity closes only when the dialog button is clicked.
        DialogUtil.showDialog(getActivity(), "绑定失败", response.message().getErrorMsg(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
    }

}
