package com.baidu.cyvoto.aps.ability;

import com.baidu.android.app.account.plugin.AccountPluginManager;

/**
 * The app's sign-in that a plug-in started with a result listener: the plug-in is told 0 on
 * success (and the status listeners the change), -1 on failure.
 */
class PluginBDLoginCallback extends PluginLoginCallback {

    PluginBDLoginCallback(LoginAbility ability, AccountPluginManager.OnPluginLoginResultListener listener) {
        super(ability, listener);
    }
}
