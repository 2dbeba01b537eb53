/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.sapi2.result.Web2NativeLoginResult;
import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;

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

    public void getDynamicPwd(GetDynamicPwdCallback callback, String phone, String countryCode, Map params) {
        fail(callback, new GetDynamicPwdResult());
    }

    /** No captcha is pending, so none. */
    public String getCaptchaKey() {
        return null;
    }

    public void getCaptcha(SapiCallback<GetCaptchaResult> callback) {
        fail(callback, new GetCaptchaResult());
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
