/*
 * Stand-in for the plug-in API (not served): the types that a plug-in and its host program hand each
 * other for sign-in. The host's side is com.baidu.cyvoto.aps.ability.LoginAbility.
 */
package com.baidu.android.app.account.plugin;

/** How a plug-in asks to sign in: its sign-in mode (0 pass sign-in, 2 none, others the app's). */
public class PluginLoginParams {
    private int loginMode;
    private int intentFlags;
    private int loginPageAnim;
    private String loginSrc;
    private String oauth;
    private String pluginName;

    public int getLoginMode() {
        return loginMode;
    }

    public int getIntentFlags() {
        return intentFlags;
    }

    public int getLoginPageAnim() {
        return loginPageAnim;
    }

    public String getLoginSrc() {
        return loginSrc;
    }

    public String getOauth() {
        return oauth;
    }

    public String getPluginName() {
        return pluginName;
    }

    public static class Builder {
        private final PluginLoginParams params = new PluginLoginParams();

        public Builder setLoginMode(int loginMode) {
            params.loginMode = loginMode;
            return this;
        }

        public PluginLoginParams build() {
            return params;
        }
    }
}
