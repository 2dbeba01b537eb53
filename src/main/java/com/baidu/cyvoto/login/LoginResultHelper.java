/*
 * Handles the result of a login. On success it syncs cookies, requests push binding, notifies
 * account listeners, opens the pending destination, records timing and event logs, and shows a
 * toast. On failure it notifies account listeners, records failure statistics and shows a toast
 * unless the error number is "-301". The tracker is started in the constructor, so the reported
 * duration runs from construction to the success call. destination is a static field that the
 * caller fills in before login starts.
 */
package com.baidu.cyvoto.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.cookie.CookieSync;
import com.baidu.bainuo.push.PushBindManager;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginResultHelper {
    private Context mContext;

    private LoginStatsTracker tracker;

    /**
     * Static, so it is shared by every instance. It is read on success and never cleared here, so
     * a value stays in place for later successful logins.
     */
    public static String destination;

    public LoginResultHelper(Context context) {
        mContext = context;
        tracker = new LoginStatsTracker();
        // Starting the clock at construction makes the success "runloop" value measure from helper
        // creation to success.
        tracker.markStart();
    }

    public void onLoginSuccess(String mCurGid) {
        CookieSync.sync();
        PushBindManager.requestBind(2);
        BNApplication.getInstance().accountService().dispatchAccountChanged();

        //open
        openDestination(destination);

        //stat
        tracker.recordLoginSuccess(4, mCurGid);
        // Sends a fire-and-forget GET that logs the login event. The handler below ignores every
        // callback, so failures are not reported.
        logLoginEvent();
        //log alvatix pass sdk login callback
        reportLoginResult(true, "");

        Toast.makeText(BNApplication.getInstance(), "登录成功", Toast.LENGTH_SHORT).show();
    }

    private void logLoginEvent() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("logpage", "Login");
        RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int progress, int total) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
            }
        };
        // Caching is disabled so that each login reaches the server instead of being answered from
        // a cached response.
        MApiRequest request = BasicMApiRequest.mapiGet((BNEnvConfig.getInstance()).getBaseUrl() + "/naserver/common/eventlog?event=login", CacheType.DISABLED, null, params);
        BNApplication.getInstance().mapiService().exec(request, requestHandler);
    }

    public void onLoginFailure(String errno, String error) {
        //stat
        BNApplication.getInstance().accountService().dispatchAccountChanged();
        // A detail must be recorded first, because recordLoginFailure reports nothing unless at
        // least one detail exists. The error number and message are stored with an empty network
        // error.
        tracker.recordFailureDetail(errno, "", error);
        tracker.recordLoginFailure(4, "");

        reportLoginResult(false, error);

        // A failure with errno "-301", in any letter case, is still recorded but shows no toast.
        if (!"-301".equalsIgnoreCase(errno)) {
            Toast.makeText(BNApplication.getInstance(), "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void openDestination(String destination) {
        // A null or empty destination opens nothing.
        if (!TextUtils.isEmpty(destination)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(destination));
                mContext.startActivity(intent);
            } catch (Exception e) {
                // ignore exception to prevent fc
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds JSON with success "1" or "0" and type "pass", and adds detail only when it is
     * non-empty. Success passes "", so its event has no detail.
     */
    private void reportLoginResult(boolean isSuccess, String detail) {
        JSONObject json = new JSONObject();
        try {
            if (isSuccess) {
                json.put("success", "1");
            } else {
                json.put("success", "0");
            }
            json.put("type", "pass");
            if (!TextUtils.isEmpty(detail)) {
                json.put("detail", detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ComExtraParams", json.toString());
        BNApplication.getInstance().statisticsService().onEvent("pass_sdk_login_callback", "PassSDK登录回调", null, map);
    }


}
