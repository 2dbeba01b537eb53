/* Stand-in for the wallet SDK's pay password check (com.baidu.wallet.base, not served): no wallet account signs in here, so no password is set and the check fails. */
package com.baidu.wallet.base.controllers;

import android.content.Context;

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
}
