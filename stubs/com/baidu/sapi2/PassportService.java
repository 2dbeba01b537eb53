/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. The dynamic password (the SMS code) comes from the shop
 * server replacement (system property shop.server, /naserver/user/dynamicpwd), which also signs the
 * phone in and draws and checks the captcha it asks for; the other passport requests have no server
 * and fail.
 */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.sapi2.result.Web2NativeLoginResult;
import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The passport requests (SapiAccountManager.getAccountService()); with no server each one fails. */
public class PassportService {

    public void getTplStoken(GetTplStokenCallback callback, String bduss, List<String> tpls) {
        GetTplStokenResult result = new GetTplStokenResult();
        result.failureType = "no_server";
        fail(callback, result);
    }

    public void getUserInfo(GetUserInfoCallBack callback, String bduss) {
        callback.onNetworkFailed();
        callback.onFinish();
    }

    /** No passport server: the request fails (on the main thread, as the SDK answers). */
    public void getUserInfo(final GetUserInfoCallback callback, String bduss) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                callback.onFailure(new GetUserInfoResult());
                callback.onFinish();
            }
        });
    }

    /** The captcha the server asked for last (its vcodestr), until it is answered. */
    private volatile String captchaKey;

    /**
     * Asks the shop server replacement to send a phone its dynamic password; its errno is the result
     * code. The app's callers hand the typed captcha in the third place (the SDK's country code
     * there is not used); errno 257 means the server wants one: onCaptchaRequired, and its key is kept
     * for getCaptcha.
     */
    public void getDynamicPwd(final GetDynamicPwdCallback callback, final String phone, final String captcha, Map params) {
        final String host = System.getProperty("shop.server");
        if (host == null) {
            fail(callback, new GetDynamicPwdResult());
            return;
        }
        callback.onStart();
        final String key = captchaKey;
        new Thread(() -> {
            GetDynamicPwdResult result = new GetDynamicPwdResult();
            try {
                String url = "http://" + host + "/naserver/user/dynamicpwd?phone=" + URLEncoder.encode(phone == null ? "" : phone, "UTF-8");
                if (captcha != null && key != null) {
                    url += "&vcodestr=" + key + "&captcha=" + URLEncoder.encode(captcha, "UTF-8");
                }
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = c.getInputStream()) {
                    JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    result.setResultCode(answer.optInt("errno", -1));
                    result.setResultMsg(answer.optString("errmsg"));
                    JSONObject data = answer.optJSONObject("data");
                    captchaKey = data != null && data.has("vcodestr") ? data.optString("vcodestr") : null;
                }
            } catch (Exception e) {
                // no answer: the no-server code stays
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result.getResultCode() == 0) {
                    callback.onSuccess(result);
                } else if (result.getResultCode() == 257) {
                    callback.onCaptchaRequired(result);
                } else {
                    callback.onFailure(result);
                }
                callback.onFinish();
            });
        }).start();
    }

    /**
     * Signs a phone in with its dynamic password at the shop server replacement
     * (/naserver/user/dynamicpwdlogin); the answer's account becomes the session. A refusal answers
     * onSystemError with the server's errno, no answer onNetworkFailed.
     */
    public void dynamicPwdLogin(final SapiCallBack<SapiAccountResponse> callback, final String phone, final String dynamicPwd) {
        final String host = System.getProperty("shop.server");
        new Thread(() -> {
            JSONObject answer = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + "/naserver/user/dynamicpwdlogin?phone="
                        + URLEncoder.encode(phone == null ? "" : phone, "UTF-8") + "&dynamicpwd="
                        + URLEncoder.encode(dynamicPwd == null ? "" : dynamicPwd, "UTF-8")).openConnection();
                try (InputStream in = c.getInputStream()) {
                    answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // no answer
            }
            final JSONObject result = host == null ? null : answer;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result == null) {
                    callback.onNetworkFailed();
                } else if (result.optInt("errno", -1) != 0) {
                    callback.onSystemError(result.optInt("errno", -1));
                } else {
                    JSONObject data = result.optJSONObject("data");
                    SapiAccount account = new SapiAccount();
                    account.uid = data.optString("uid");
                    account.bduss = data.optString("bduss");
                    account.username = data.optString("username");
                    account.displayname = data.optString("displayname");
                    account.phone = data.optString("phone");
                    SapiAccountManager.getInstance().validate(account);
                    SapiAccountResponse response = new SapiAccountResponse();
                    response.uid = account.uid;
                    response.bduss = account.bduss;
                    response.username = account.username;
                    response.displayname = account.displayname;
                    callback.onSuccess(response);
                }
            });
        }).start();
    }

    /** The key of the captcha the server asked for, or null when none is pending. */
    public String getCaptchaKey() {
        return captchaKey;
    }

    /** Fetches the pending captcha's picture from the shop server (/naserver/user/captcha). */
    public void getCaptcha(final SapiCallback<GetCaptchaResult> callback) {
        final String host = System.getProperty("shop.server");
        final String key = captchaKey;
        callback.onStart();
        new Thread(() -> {
            GetCaptchaResult result = new GetCaptchaResult();
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + "/naserver/user/captcha?vcodestr=" + key).openConnection();
                try (InputStream in = c.getInputStream()) {
                    byte[] bytes = in.readAllBytes();
                    if (bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                        result.captchaImage = bytes;
                        result.setResultCode(0);
                    } else {
                        JSONObject answer = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                        result.setResultCode(answer.optInt("errno", -1));
                        result.setResultMsg(answer.optString("errmsg"));
                    }
                }
            } catch (Exception e) {
                // no answer: the no-server code stays
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result.captchaImage != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
                callback.onFinish();
            });
        }).start();
    }

    public void web2NativeLogin(Web2NativeLoginCallback callback) {
        Web2NativeLoginResult result = new Web2NativeLoginResult();
        callback.onStart();
        callback.onBdussEmpty(result);
        callback.onFinish();
    }

    public void setPortrait(SetPortraitCallback callback, String bduss, byte[] image, String mimeType) {
        fail(callback, new SetPortraitResult());
    }

    private static <R extends SapiResult> void fail(SapiCallback<R> callback, R result) {
        callback.onStart();
        callback.onFailure(result);
        callback.onFinish();
    }
}
