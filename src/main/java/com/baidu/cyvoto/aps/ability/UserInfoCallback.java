/*
 * Forwards the passport's user-info answer to the plug-in's account listener. On success the
 * account is read back through LoginAbility, not from the result. A failure and an onBdussExpired
 * answer both give the listener the result's code. onStart and onFinish do nothing.
 */
package com.baidu.cyvoto.aps.ability;

import com.baidu.android.app.account.plugin.AccountPluginManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

/**
 * The passport's answer to a plug-in's account refresh: the account as LoginAbility tells it, or
 * the answer's code.
 */
class UserInfoCallback extends GetUserInfoCallback {
    final LoginAbility ability;
    final AccountPluginManager.OnPluginGetBoxAccountListener listener;

    UserInfoCallback(LoginAbility ability, AccountPluginManager.OnPluginGetBoxAccountListener listener) {
        this.ability = ability;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(GetUserInfoResult result) {
        if (listener != null) {
            // The result itself is not passed on; the listener gets whatever
            // ability.getBoxAccount() returns at this moment.
            listener.onSuccess(ability.getBoxAccount());
        }
    }

    @Override
    public void onFailure(GetUserInfoResult result) {
        if (listener != null) {
            listener.onFailed(result.getResultCode());
        }
    }

    @Override
    public void onBdussExpired(GetUserInfoResult result) {
        // Reported exactly like a failure, so the listener can tell the two apart only by the
        // code.
        onFailure(result);
    }

    @Override
    public void onFinish() {
    }
}
