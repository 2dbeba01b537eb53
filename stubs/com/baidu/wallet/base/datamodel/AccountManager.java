/*
 * Stand-in for the wallet SDK's account (com.baidu.wallet.base, not served): the wallet's user is
 * the host app's pass session (the sign-in stand-in's SapiAccountManager); logout forgets the
 * wallet's own token, of which there is none here.
 */
package com.baidu.wallet.base.datamodel;

import android.content.Context;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLogin() {
        return SapiAccountManager.getInstance().getSession() != null;
    }

    public String getBduss() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session == null ? "" : session.bduss;
    }

    /** The wallet's own pay token: none, as no wallet account signs in here. */
    public String getBfbToken() {
        return "";
    }

    /** The wallet's own login token: none is kept, the user is the pass session. */
    public void saveBdussOrToken(int loginType, String token) {
    }

    public void logout() {
    }
}
