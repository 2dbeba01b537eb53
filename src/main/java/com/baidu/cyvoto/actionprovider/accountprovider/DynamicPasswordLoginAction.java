/*
 * Logs a user in with a mobile number and a one-time password read from the action's JSON, then
 * answers the callback from the SAPI response. On success it syncs cookies and dispatches the
 * account change before replying with uid, BDUSS and display name; when a component is given, the
 * reply is sent from the task its stoken fetch runs. System errors and network failures become
 * error results and are also sent to login statistics.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.cookie.CookieSync;
import com.baidu.cyvoto.login.LoginStatistics;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 通过手机号和动态密码登录
 */
public class DynamicPasswordLoginAction extends BaseAccountAction{

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject jsonObject, Action.ResultCallback
            callback, Component component, String params) {
        // Final copies let the anonymous SAPI callback capture the callback and the component.
        final Action.ResultCallback resultCallback = callback;
        final Component com = component;
        // optString gives an empty string for a missing key, so absent fields reach the SDK as
        // empty strings instead of failing here.
        String mobile = jsonObject.optString("mobile");
        String dpassword = jsonObject.optString("dpass");
        SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(
                new SapiCallBack<SapiAccountResponse>() {
                    @Override
                    public void onSystemError(int errorCode) {
                        // Only system error 130004 becomes result 3002; every other code becomes
                        // 3000, and the raw code survives only in the statistics event below.
                        if (errorCode == 130004) {
                            resultCallback.onResult(ActionResult.createError(3002, "status fail"));
                        } else {
                            resultCallback.onResult(ActionResult.createError(3000, "check fail"));
                        }

                        LoginStatistics.getInstance()
                                .passEvent("pass_sdk_interface",
                                        "dynamicpwd_login_system_error",
                                        "1108", errorCode + "");
                    }

                    @Override
                    public void onSuccess(final SapiAccountResponse sapiAccountResponse) {
                        // Cookies are synced and the account change dispatched before the reply is
                        // built, so both happen whether or not a component is present.
                        CookieSync.sync();
                        accountService.dispatchAccountChanged();

                        if(com != null) {
                            // The reply is sent from inside the task handed to fetchStoken,
                            // together with the current login state, so it follows the stoken
                            // fetch.
                            com.fetchStoken(accountService.isLogin(), new Component.ComponentTask() {
                                @Override
                                public void exec() {
                                    Log.i("login_with_stoken", "login with mobile Action");
                                    JSONObject accountInfo = new JSONObject();
                                    try {
                                        accountInfo.put("uid", sapiAccountResponse.uid);
                                        accountInfo.put("bduss", sapiAccountResponse.bduss);
                                        accountInfo.put("displayName", sapiAccountResponse.displayname);
                                        resultCallback.onResult(ActionResult.successWithData(accountInfo));
                                    } catch (Exception e1) {
                                        // If building the JSON throws, the login still stands, so
                                        // the caller gets plain success without account data.
                                        resultCallback.onResult(ActionResult.success());
                                    }
                                }
                            });
                        }else {
                            // Without a component the same account JSON is built and sent at once.
                            JSONObject result = new JSONObject();
                            try {
                                result.put("uid", sapiAccountResponse.uid);
                                result.put("bduss", sapiAccountResponse.bduss);
                                result.put("displayName", sapiAccountResponse.displayname);
                                resultCallback.onResult(ActionResult.successWithData(result));
                            } catch (Exception e) {
                                resultCallback.onResult(ActionResult.success());
                            }
                        }
                    }

                    @Override
                    public void onNetworkFailed() {
                        resultCallback.onResult(ActionResult.createError(3000, "check fail"));

                        // Network failures carry no code, so the statistics event is sent with an
                        // empty detail.
                        LoginStatistics.getInstance()
                                .passEvent("pass_sdk_interface",
                                        "dynamicpwd_login_network_failed",
                                        "1109", "");
                    }

                }, mobile, dpassword);

    }

}
