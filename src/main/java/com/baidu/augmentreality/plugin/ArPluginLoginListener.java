package com.baidu.augmentreality.plugin;

/**
 * Callback for login status changes.
 */
public interface ArPluginLoginListener {
    /**
     * On the Shouzhu channel, provider carries the account manager's status message.
     */
    void onLoginStatusChanged(String provider, boolean isLogin);
}
