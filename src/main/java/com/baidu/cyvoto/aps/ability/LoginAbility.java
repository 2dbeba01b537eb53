/*
 * Exposes account operations on top of the application's account service: login state, starting
 * login, logout, account fields and a JSON account snapshot. Login entry points do nothing when
 * the user is already logged in. Otherwise they pick a flow from the login mode of
 * PluginLoginParams, defaulting to mode 1 when none is given. Status-change listeners live in a
 * static list shared by every instance and are notified by logout.
 */
package com.baidu.cyvoto.aps.ability;

import com.baidu.android.app.account.plugin.AccountPluginManager;
import com.baidu.android.app.account.plugin.PluginLoginParams;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.util.NoProguard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginAbility implements NoProguard {

    /**
     * Shared by all LoginAbility instances; addLoginStatusChangedListener keeps duplicates out.
     */
    public static final List<LoginManager.LoginStatusChangedListener> statusChangedListeners = new ArrayList<LoginManager.LoginStatusChangedListener>();

    public LoginAbility() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public boolean isLogin() {
        return BNApplication.getInstance().accountService().isLogin();
    }

    /**
     * 唤起登陆界面
     */
    public void login(PluginLoginParams params) {

        if (!isLogin()) {
            if (params == null) {
                // A null params means mode 1, which falls to the last branch and runs the
                // deprecated login() flow.
                params = new PluginLoginParams.Builder().setLoginMode(1).build();
            }

            // Mode 0 uses the bdlogin flow, mode 2 starts nothing, and any other mode uses the
            // standard login flow.
            if(params.getLoginMode() == 0){
                BNApplication.getInstance().accountService().bdlogin(new BDLoginCallback(this));
            }else if (2 == params.getLoginMode()){

            }else {
                login();
            }
        }
    }

    /**
     * 唤起登陆界面
     */
    public void login(PluginLoginParams params,AccountPluginManager.OnPluginLoginResultListener listener) {

        if (!isLogin()) {
            if (params == null) {
                params = new PluginLoginParams.Builder().setLoginMode(1).build();
            }

            if(params.getLoginMode() == 0){
                // Same mode rules as login(params), but the callbacks also carry the caller's
                // result listener.
                BNApplication.getInstance().accountService().bdlogin(new PluginBDLoginCallback(this, listener));
            }else if (2 == params.getLoginMode()){

            }else {
                BNApplication.getInstance().accountService().login(new PluginLoginCallback(this, listener));
            }
        }
    }



    /**
     * 唤起登陆界面
     */
   @Deprecated
    public void login() {
        if (!isLogin()) {
            BNApplication.getInstance().accountService().login(new LoginCallback(this));
        }
    }

    /**
     * 退出登陆
     */
    public void logout() {
        BNApplication.getInstance().accountService().logout();
        // Every registered listener is told with the fixed arguments true, false right after the
        // service logout call returns.
        for (LoginManager.LoginStatusChangedListener listener : statusChangedListeners) {
            listener.onLoginStatusChanged(true, false);
        }
    }

    /**
     * 昵称
     */
    public String getDisplayName() {
        return BNApplication.getInstance().accountService().account().getDisplayName();
    }

    /**
     * uid
     */
    public String getUserId() {
        return BNApplication.getInstance().accountService().account().getUid();
    }

    /**
     * bduss
     */
    public String getBduss() {
        return BNApplication.getInstance().accountService().account().getBduss();
    }

    /**
     * 账号信息，mode 取值见{@link BoxAccountMode}
     */

    public JSONObject getBoxAccount(int mode, AccountPluginManager.OnPluginGetBoxAccountListener getBoxAccountListener) {
        // When not logged in, or for a mode other than the three BoxAccountMode values, this
        // returns null.
        if (isLogin()) {
            if (mode == BoxAccountMode.CACHE.mode) {
                return getBoxAccount();
            } else if (mode == BoxAccountMode.ENFORCE.mode || mode == BoxAccountMode.DELAY.mode) {
                // ENFORCE and DELAY both start an asynchronous user-info request keyed by the
                // current bduss, with the result going to UserInfoCallback and the given listener.
                SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(this, getBoxAccountListener), getBduss());
                // DELAY also returns the cached snapshot at once, while ENFORCE returns null and
                // leaves the answer to the callback.
                return mode == BoxAccountMode.DELAY.mode ? getBoxAccount() : null;
            }
        }
        return null;
    }

    public JSONObject getBoxAccount() {
        final JSONObject boxAccount = new JSONObject();
        BDAccount account = BNApplication.getInstance().accountService().account();
        try {
            // When logged in the snapshot holds uid, displayname, bduss, email, phone and isLogin
            // true; otherwise it holds only isLogin false.
            if (isLogin()) {
                boxAccount.put("uid", account.getUid());
                boxAccount.put("displayname", account.getDisplayName());
                boxAccount.put("bduss", account.getBduss());
                boxAccount.put("email", account.getEmail());
                boxAccount.put("phone", account.getTel());
                boxAccount.put("isLogin", true);
            } else {
                boxAccount.put("isLogin", false);
            }
        } catch (Exception e) {
        }

        return boxAccount;
    }

    /**
     * 请求动态密码
     */
    public void smsLoginGetDynamicPwd(String phoneId, AccountPluginManager.OnPluginGetDynamicPwdListener smsLoginListener) {

    }

    /**
     * 通过动态密码登陆
     */
    public void smsLogin(String phoneId, String dynamicPwd, AccountPluginManager.OnPluginSmsLoginListener smsLoginListener) {

    }





    public void addLoginStatusChangedListener(LoginManager.LoginStatusChangedListener listener) {
        // contains compares with equals, so a listener equal to one already in the list is not
        // added again.
        if (!statusChangedListeners.contains(listener)) {
            statusChangedListeners.add(listener);
        }
    }

    public void removeLoginStatusChangedListener(LoginManager.LoginStatusChangedListener listener) {
        if (statusChangedListeners.contains(listener)) {
            statusChangedListeners.remove(listener);
        }
    }


}
