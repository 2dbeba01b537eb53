/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server, so the SDK's own pages are not
 * here: a sign-in by text message (the SDK's SMS form) opens the app's own phone sign-in page
 * (com.baidu.bainuo.login.FastLoginFragment in the app's loader activity), which signs in through
 * the same dynamic-password service; the listener hears of it when that sign-in sets the session.
 * A sign-in by user name and the account center answer a failure.
 */
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

/** The passport's own pages (web sign-in); without the passport server a sign-in fails. */
public class PassportSDK {
    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    /** The SDK's SMS form, as the app names it in WebLoginDTO.loginType. */
    static final String LOGIN_WITH_SMS = "extra_login_with_sms";

    private volatile WebAuthListener pendingLogin;

    /**
     * Opens the sign-in. By text message: the app's phone sign-in page; its listener is answered when
     * the session is set (validate). Else: onFailure with the no-server result on the main thread.
     */
    public void startLogin(Context context, final WebAuthListener listener, WebLoginDTO dto) {
        if (dto != null && LOGIN_WITH_SMS.equals(dto.loginType)) {
            pendingLogin = listener;
            Intent intent = new Intent().setClassName(context, "com.baidu.cyvoto.app.BNLoaderActivity")
                    .putExtra("_fragment", "com.baidu.bainuo.login.FastLoginFragment")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new WebAuthResult());
            }
        });
    }

    /** A sign-in set the session: the sign-in waiting for it succeeds (once). */
    void onSessionValidated(final SapiAccount account) {
        final WebAuthListener listener = pendingLogin;
        pendingLogin = null;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.beforeSuccess(account);
                WebAuthResult result = new WebAuthResult();
                result.setResultCode(0);
                result.accountType = WebAuthResult.AccountType.NORMAL;
                listener.onSuccess(result);
            }
        });
    }

    /** WeChat's answer to a WeChat sign-in: without the passport server nobody is signed in by it. */
    public void handleWXLoginResp(Activity activity, String state, String code, int errCode) {
    }

    /** Opens the account center: without the passport server it answers onFinish with a failure. */
    public void loadAccountCenter(final AccountCenterCallback callback, AccountCenterDTO dto) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(new AccountCenterResult());
            }
        });
    }
}
