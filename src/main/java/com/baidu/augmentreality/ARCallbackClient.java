/*
 * Declares the hooks implemented by the hosting app and called by the AR code. They cover leaving
 * AR, opening a scheme URL, running commands, dialing, login and user info, reporting that AR is
 * unsupported, and a debug switch. ARFragment wraps any client it receives in an
 * InternalARCallbackClient.
 */
package com.baidu.augmentreality;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.augmentreality.plugin.ArPluginLoginListener;
import com.baidu.augmentreality.plugin.ArPluginUser;

public abstract class ARCallbackClient {
    public abstract void quitAR(Fragment from, String params);

    public abstract void openAlvatixScheme(String url);

    public abstract void executeCommand(Context context, String name);

    public abstract void executeCommandWithO2O(Context context, String tel);

    public abstract void dialPhone(Context context, String tel);

    public abstract boolean isLogin();

    public abstract void login(ArPluginLoginListener tbArLoginListener);

    public abstract void unSupportAR(Context context);

    public abstract ArPluginUser getUserInfo();

    public abstract boolean isDebugEnable();
}
