package com.baidu.cyvoto.aps.ability;

import com.baidu.android.app.account.plugin.AccountPluginManager;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;

/**
 * The app's sign-in that a plug-in started with a result listener: the plug-in is told 0 on
 * success (and the status listeners the change), -1 on failure.
 */
class PluginBDLoginCallback implements LoginListener {
    final LoginAbility ability;
    final AccountPluginManager.OnPluginLoginResultListener listener;

    PluginBDLoginCallback(LoginAbility ability, AccountPluginManager.OnPluginLoginResultListener listener) {
        this.ability = ability;
        this.listener = listener;
    }

    @Override
    public void onLoginSuccess(AccountService sender) {
        for (LoginManager.LoginStatusChangedListener statusListener : LoginAbility.statusChangedListeners) {
            statusListener.onLoginStatusChanged(false, true);
        }
        if (listener != null) {
            listener.onResult(0);
        }
    }

    @Override
    public void onLoginFailed(AccountService sender) {
        if (listener != null) {
            listener.onResult(-1);
        }
    }
}
