/*
 * Base class for the account actions. It holds the application's AccountService, a login-listener
 * slot that LoginAction fills, and buildAccountInfo, which renders the current account as JSON for
 * login, query and watch results. Its doAction answers synchronously by passing doActionSync's
 * result straight to the callback. A subclass therefore either overrides doActionSync, as
 * GetAccountInfoAction does, or replaces doAction for asynchronous work.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.util.JsonBuilder;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class BaseAccountAction extends Action {

    /**
     * Fetched once per action instance from the application singleton.
     */
    protected final AccountService accountService = BDApplication.instance().accountService();

    protected LoginListener loginListener;

    protected static final String TAG = BaseAccountAction.class.getSimpleName();

    @Override
    public boolean needStatRunloop() {
        // GetAccountInfoAction and GetMobileAction keep this value; the other account actions in
        // this package return false.
        return true;
    }

    /**
     * When logged in, the account fields come from the account and the portrait and nickname
     * fields come from preferences. When logged out, every key except isLogin is an empty string,
     * so readers see the same key set either way. A NullPointerException while reading is logged,
     * and any keys written before it are still returned.
     */
    protected String buildAccountInfo() {
        JsonBuilder.JsonObjectWriter jsonWriter = JsonBuilder.create();
        try {
            if (accountService.isLogin()) {
                jsonWriter.put("uid", accountService.account().getUid());
                jsonWriter.put("uName", accountService.account().getUserName());
                jsonWriter.put("displayName", accountService.account().getDisplayName());
                jsonWriter.put("mobile", accountService.account().getTel());
                jsonWriter.put("bduss", accountService.account().getBduss());
                jsonWriter.put("portrait", BNApplication.getPreference().getUserPortraitUrl());
                jsonWriter.put("isInitialPortrait", BNApplication.getPreference().getisInitPortrait());
                jsonWriter.put("isLogin", true);
                jsonWriter.put("newPortrait", BNApplication.getPreference().getNewUserPortraitUrl());
                jsonWriter.put("newNick", BNApplication.getPreference().getNewUserNick());
            } else {
                jsonWriter.put("uid", "");
                jsonWriter.put("uName", "");
                jsonWriter.put("displayName", "");
                jsonWriter.put("mobile", "");
                jsonWriter.put("bduss", "");
                jsonWriter.put("portrait", "");
                jsonWriter.put("isInitialPortrait", "");
                jsonWriter.put("newPortrait", "");
                jsonWriter.put("newNick", "");
                jsonWriter.put("isLogin", false);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonWriter.build();

    }

    @Override
    public void doAction(HostContext context, JSONObject paramObj, ResultCallback callback, Component comp,
                         String reserved) {
        callback.onResult(doActionSync(context, paramObj, comp, reserved));
    }

}
