package com.baidu.megapp.maruntime;

/**
 * Stand-in for the account API that a plug-in host program hands to its plug-ins (the host that
 * loads the AR plug-in as a plug-in is not here; see MARTImplsFactory).
 */
public interface IAccountManager {

    interface LoginStatusListener {
        void onLoginStatusChanged(String message, boolean isLogin);
    }

    boolean isLogin();

    String getBDAccessToken();

    String getBDUSS();

    void addLoginStatusListener(LoginStatusListener listener);

    void startLoginActivity();
}
