package com.baidu.cyvoto.aps.ability;

import com.baidu.searchbox.login.LoginManager;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;

/**
 * The app's sign-in that a plug-in started: a success is told to the plug-ins' status listeners.
 */
class LoginCallback implements LoginListener {
    final LoginAbility ability;

    LoginCallback(LoginAbility ability) {
        this.ability = ability;
    }

    @Override
    public void onLoginSuccess(AccountService sender) {
        for (LoginManager.LoginStatusChangedListener listener : LoginAbility.statusChangedListeners) {
            listener.onLoginStatusChanged(false, true);
        }
    }

    @Override
    public void onLoginFailed(AccountService sender) {
    }
}
