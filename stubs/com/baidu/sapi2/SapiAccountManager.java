package com.baidu.sapi2;

/**
 * Stand-in for the pass sign-in SDK's account manager (the SDK can't be had). Nobody is signed in:
 * getSession answers null.
 */
public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    private final PassportService accountService = new PassportService();
    private SapiConfiguration configuration;

    public SapiAccount getSession() {
        return null;
    }

    public void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    public SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    /** Nobody is signed in, so there is nothing to sign out. */
    public void logout() {
    }

    public PassportService getAccountService() {
        return accountService;
    }
}
