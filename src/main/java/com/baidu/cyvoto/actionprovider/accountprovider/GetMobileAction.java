/*
 * Returns the logged-in user's mobile number, choosing its source by the type parameter. Type 1,
 * or no type at all, asks the pass SDK for the secure mobile and updates the stored number. Type 2
 * reads the locally stored number, and any other type gets error 1006. A logged-out user gets
 * error 1003 before any parameter is read.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.cyvoto.login.LoginStatistics;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.tuan.core.accountservice.BDAccount;

import org.json.JSONObject;

public class GetMobileAction extends BaseAccountAction {


    @Override
    public void doAction(HostContext context, JSONObject paramObj, final ResultCallback callback, Component comp,
                         String reserved) {
        if (accountService.isLogin()) {
            // optInt gives 0 when the key is missing or not numeric, so the has check separates an
            // absent type from a real one. For example, {} takes the pass path, while {"type":0}
            // or {"type":3} ends in error 1006.
            int type = paramObj.optInt("type");
            if (type == 1 || !paramObj.has("type")) {//走pass的接口
                SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {

                    @Override
                    public void onSuccess(GetUserInfoResult result) {
                        BDAccount account = accountService.account();
                        // The number is stored only when the account has none yet or holds a
                        // different one, and a successful commit dispatches the account-changed
                        // event. The reply carries the SDK's number either way.
                        if (account != null && ((account.getTel() == null) || !account.getTel().equals(result.secureMobile))) {
                            if (account.edit().setPassTel(result.secureMobile).commit()) {
                                BDApplication.instance().accountService().dispatchAccountChanged();
                            }
                        }
                        callback.onResult(ActionResult.successWithData(JsonUtils.JsonObjectBuilder.of("mobile", result.secureMobile)));
                    }

                    @Override
                    public void onFailure(GetUserInfoResult result) {
                        callback.onResult(ActionResult.createError(1005L, "network failed"));
                        // The SDK result code is logged when a result exists; otherwise an empty
                        // string is logged.
                        LoginStatistics.getInstance().passEvent("pass_sdk_interface", "get_userinfo_network_failed", "1102", result != null ? result.getResultCode() + "" : "");
                    }

                    @Override
                    public void onBdussExpired(GetUserInfoResult result) {
                        callback.onResult(ActionResult.createError(1004L, "bduss invalid"));
                        LoginStatistics.getInstance().passEvent("pass_sdk_interface", "get_userinfo_bduss_invalid", "1103", "");
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                }, accountService.account().getBduss());
            } else {
                if (type == 2) {
                    String mobile = accountService.account().getAlvatixTel();
                    // A null or empty stored number is returned as an empty string rather than as
                    // an error.
                    if (TextUtils.isEmpty(mobile)) {
                        callback.onResult(ActionResult.successWithData(JsonUtils.JsonObjectBuilder.of("mobile", "")));
                    } else {
                        callback.onResult(ActionResult.successWithData(JsonUtils.JsonObjectBuilder.of("mobile", mobile)));
                    }
                } else {
                    callback.onResult(ActionResult.createError(1006L, "param type is not 1 or 2"));
                }
            }
        } else {
            callback.onResult(ActionResult.createError(1003L, "not login"));
        }
    }
}
