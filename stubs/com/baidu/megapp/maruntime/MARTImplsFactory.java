package com.baidu.megapp.maruntime;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the plug-in runtime's factory of host implementations. The host program that would
 * hand them in is not here, so the account is signed out, and a login request answers signed out.
 */
public final class MARTImplsFactory {
    private MARTImplsFactory() {
    }

    public static IAccountManager createAccountManager() {
        return new IAccountManager() {
            private final List<LoginStatusListener> listeners = new ArrayList<LoginStatusListener>();

            @Override
            public boolean isLogin() {
                return false;
            }

            @Override
            public String getBDAccessToken() {
                return null;
            }

            @Override
            public String getBDUSS() {
                return null;
            }

            @Override
            public void addLoginStatusListener(LoginStatusListener listener) {
                listeners.add(listener);
            }

            @Override
            public void startLoginActivity() {
                for (LoginStatusListener listener : new ArrayList<LoginStatusListener>(listeners)) {
                    listener.onLoginStatusChanged("no host account", false);
                }
            }
        };
    }
}
