/*
 * Runs a SapiWebView widget that binds, rebinds or unbinds a phone number or email. The choice
 * comes from the numeric "action" query parameter on the launching intent's data URI. onCreate
 * parses that code and captures the account's bduss, and initWebView wires the callbacks and loads
 * the widget. When the widget finishes, codes 6 and 7 return RESULT_OK at once. Every other code
 * first calls the server's Syncpassphone endpoint and leaves only after that request succeeds. A
 * phone-number conflict opens the login screen for a result. The pending request field is shared
 * by syncPassphone and onDestroy so an in-flight sync can be aborted.
 */
package com.baidu.cyvoto.login;

import android.app.Activity;
import android.content.Intent;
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
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机号绑定
 */
public class BindAccountFragment extends BNFragment implements MApiRequestHandler {

    /**
     * Created in initWebView; onBackPressed calls it directly, so it assumes the view has been
     * created.
     */
    private SapiWebView sapiWebView;

    /**
     * Derived from actionType in onCreate and read only when the widget is loaded.
     */
    private BindWidgetAction bindWidgetAction;
    /**
     * Kept apart from bindWidgetAction because the finish callback branches on codes 6 and 7,
     * which map to the same widget actions as codes 0 and 2.
     */
    private int actionType;
    private String bduss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 绑定类型
        actionType = 0;
        try {
            // Any failure (no intent data, no action parameter, non-numeric text) is swallowed and
            // leaves actionType at 0, which is BIND_MOBILE; a query of action=7 gives 7, which
            // maps to REBIND_MOBILE.
            actionType = Integer.valueOf(getActivity().getIntent().getData().getQueryParameter("action"));
        } catch (Exception e) {
        }
        bindWidgetAction = toBindWidgetAction(actionType);

        // Captured once, before the view exists, so initWebView can hand it to the widget.
        bduss = accountService().account().getBduss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sapi_webview, null);
        initWebView(v);
        return v;
    }

    @Override
    public void onDestroy() {
        // Aborts a sync request that is still in flight before the fragment is torn down.
        if (request != null) {
            mapiService().abort(request, this, true);
        }
        super.onDestroy();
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
                // Codes 6 and 7 skip the server sync and report success directly. Every other code
                // goes through syncPassphone and leaves only from onRequestFinish, including
                // unknown codes such as 9, which default to BIND_MOBILE.
                if (actionType == 6 || actionType == 7) {
                    getActivity().setResult(Activity.RESULT_OK);
                    back();
                } else {
                    syncPassphone();
                }
            }
        });
        sapiWebView.setBindWidgetCallback(new SapiWebView.BindWidgetCallback() {
            @Override
            public void onPhoneNumberExist(String phoneNumber) {
                // 注册的手机号已存在，显示登陆界面
                SapiAccountManager.getInstance().getSapiConfiguration().presetPhoneNumber = phoneNumber;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://login"));
                intent.putExtra("phone", phoneNumber);
                // Request code 1009 is never checked: any RESULT_OK that comes back to this
                // fragment finishes the activity with RESULT_OK.
                startActivityForResult(intent, 1009);
            }
        });
        sapiWebView.setWebViewTitleCallback(new SapiWebView.WebViewTitleCallback() {
            @Override
            public void onTitleChange(String page) {
                // Mirrors the title of the widget's current page onto the host screen.
                setTitle(page);
            }
        });

        // 进入绑定手机号流程
        sapiWebView.loadBindWidget(bindWidgetAction, bduss, Collections.singletonList(SapiWebView.EXTRA_BIND_WIDGET_CONFLICT_DETECT));
    }

    /**
     * Maps codes 0 to 5 to distinct widget actions, while 6 and 7 reuse BIND_MOBILE and
     * REBIND_MOBILE; any other code keeps the BIND_MOBILE default.
     */
    private BindWidgetAction toBindWidgetAction(int actionType) {
        BindWidgetAction action = BindWidgetAction.BIND_MOBILE;

        switch (actionType) {
            case 0:
                action = BindWidgetAction.BIND_MOBILE;
                break;
            case 1:
                action = BindWidgetAction.BIND_EMAIL;
                break;
            case 2:
                action = BindWidgetAction.REBIND_MOBILE;
                break;
            case 3:
                action = BindWidgetAction.REBIND_EMAIL;
                break;
            case 4:
                action = BindWidgetAction.UNBIND_MOBILE;
                break;
            case 5:
                action = BindWidgetAction.UNBIND_EMAIL;
                break;
            case 6:
                action = BindWidgetAction.BIND_MOBILE;
                break;
            case 7:
                action = BindWidgetAction.REBIND_MOBILE;
                break;
        }

        return action;
    }

    /**
     * 同步手机号
     */
    private MApiRequest request;

    /**
     * Aborting the previous request first keeps at most one sync in flight and keeps the field
     * pointing at the latest request; the outcome arrives in onRequestFinish or onRequestFailed.
     */
    private void syncPassphone() {

        // 发起网络请求，同步手机号
        if (request != null) {
            mapiService().abort(request, this, true);
        }

        // Caching is disabled and no result class is given; the bduss is read fresh from the
        // account service here, not from the field.
        request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/user/Syncpassphone?",
                CacheType.DISABLED, null, "bduss", accountService().account().getBduss());
        mapiService().exec(request, this);

    }

    /**
     * 上报绑定手机号结果
     */
    private void reportBindResult(boolean success, String detail) {
        // 统计绑定结果
        JSONObject object = new JSONObject();
        try {
            // The flag is sent as the string "1" or "0", not as a boolean.
            if (success) {
                object.put("success", "1"); // 是否成功，0(失败)，1(成功)
            } else {
                object.put("success", "0");
            }
            // Detail is omitted when empty, so the success path, which passes "", sends only
            // {"success":"1"}.
            if (!TextUtils.isEmpty(detail)) {
                object.put("detail", detail); // 错误信息
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> values = new HashMap<String, Object>();
        // The whole JSON object is wrapped as one string under ComExtraParams, the only entry in
        // the event values.
        values.put("ComExtraParams", object.toString());
        BNApplication.getInstance().statisticsService().onEvent("bind_mobile_callback", "绑定手机完成回调", null, values);
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the web view's history first; only when there is none does the
        // activity close with RESULT_CANCELED. Returning true in both cases marks the press as
        // handled.
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            if (checkActivity() != null) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                back();
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this page open so the user stays in the widget.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    protected String getPageName() {
        return "PassBind";
    }

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestProgress(MApiRequest request, int done, int total) {

    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Any response that reaches this handler counts as a success, and its body is not read.
        reportBindResult(true, "");
        Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
        // Refreshes the stored account info so the new binding is picked up before the screen
        // closes with RESULT_OK.
        BNApplication.getInstance().updateAccountInfo();
        getActivity().setResult(Activity.RESULT_OK);
        back();
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // On failure the page stays open; if the response carries no message, nothing is reported
        // or shown.
        if (response != null && response.message() != null) {
            reportBindResult(false, response.message().getErrorMsg());
            Toast.makeText(getActivity(), response.message().getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

}
