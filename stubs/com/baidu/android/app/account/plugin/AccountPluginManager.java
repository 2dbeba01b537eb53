/*
 * Stand-in for the plug-in API (not served): the types that a plug-in and its host program hand each
 * other for sign-in. The host's side is com.baidu.cyvoto.aps.ability.LoginAbility.
 */
package com.baidu.android.app.account.plugin;

import org.json.JSONObject;

public class AccountPluginManager {

    /** The end of a plug-in's sign-in: 0 signed in, else failed. */
    public interface OnPluginLoginResultListener {
        void onResult(int resultCode);
    }

    /** The host's account (uid, display name, bduss, ...) after a refresh, or why it failed. */
    public interface OnPluginGetBoxAccountListener {
        void onSuccess(JSONObject account);

        void onFailed(int errorCode);
    }

    public interface OnPluginGetDynamicPwdListener {
    }

    public interface OnPluginSmsLoginListener {
    }
}
