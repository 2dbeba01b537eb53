/* Stand-in for the wallet SDK's pay password check (com.baidu.wallet.base, not served): no wallet account signs in here, so no password is set and the check fails. */
package com.baidu.wallet.base.controllers;

import android.content.Context;

import com.baidu.paysdk.api.BaiduPay;

public final class PasswordController {

    public interface IPwdListener {
        void onSucceed(String pwd);

        void onFail(int errCode, String msg);
    }

    private static final PasswordController INSTANCE = new PasswordController();

    public static PasswordController getPassWordInstance() {
        return INSTANCE;
    }

    public void checkPwd(Context context, String from, IPwdListener listener) {
        listener.onFail(-1, "");
    }

    public void clearCheckPwdListener() {
    }

    /** The check without a caller's name: the same answer. */
    public void checkPwd(Context context, IPwdListener listener) {
        checkPwd(context, "", listener);
    }

    /** Setting a pay password (the older pay SDK's callback): not done here. */
    public void setPasswdByUser(Context context, BaiduPay.IBindCardCallback callback) {
        callback.onChangeFailed("");
    }
}
