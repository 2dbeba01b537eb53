package com.baidu.tuan.core.accountservice;

import android.content.Context;

import com.baidu.sapi2.callback.Web2NativeLoginCallback;

/**
 * The signed-in account of the app: its state, sign-in and sign-out, the listeners told of each
 * change, and the pass account's phone and dynamic password services.
 */
public interface AccountService {

    boolean isLogin();

    /** The signed-in account, or null when signed out. */
    BDAccount account();

    /** As account(); refresh reads the account again from the sign-in SDK first. */
    BDAccount account(boolean refresh);

    void dispatchAccountChanged();

    void updateAlvatixTel(String phone);

    void updatePassTel();

    void login(LoginListener listener);

    void login(Context activityContext, LoginListener listener);

    void cancelLogin(LoginListener listener);

    void bdlogin(LoginListener listener);

    void signup(LoginListener listener);

    void logout();

    void addListener(AccountListener listener);

    void removeListener(AccountListener listener);

    /** Listeners told before the others. */
    void addPreListener(AccountListener listener);

    void removePreListener(AccountListener listener);

    void getDynamicPwd(DynamicPwdCaptchaHandler handler, String phone, String countryCode);

    void getCaptchaResult(CaptchaHandler handler);

    void dynamicPwdLogin(DynamicPwdHandler handler, String phone, String dynamicPwd);

    void writePass(DynamicPwdHandler handler, String newPassword);

    void cancelDynamicPwdLogin(DynamicPwdHandler handler);

    void cancelWritePass(DynamicPwdHandler handler);

    void setPortrait(byte[] bytes, String mimeType, PortraitListener listener);

    /** Takes the sign-in of the pass web pages into the app. */
    void web2NativeLogin(Web2NativeLoginCallback callback);
}
