package com.baidu.sapi2;

/**
 * Stand-in for the pass sign-in SDK's account manager (the SDK can't be had). It keeps the session
 * that the app hands it (validate, after a sign-in through the shop server replacement) while the app
 * runs; logout forgets it.
 */
public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    private final PassportService accountService = new PassportService();
    private SapiConfiguration configuration;

    private volatile SapiAccount session;

    public SapiAccount getSession() {
        return session;
    }

    /** Takes a signed-in account as the session; one without a bduss is refused. */
    public boolean validate(SapiAccount account) {
        if (account == null || account.bduss == null || account.bduss.isEmpty()) {
            return false;
        }
        session = account;
        PassportSDK.getInstance().onSessionValidated(account);
        return true;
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

    public void logout() {
        SapiAccount old = session;
        session = null;
        GlobalAuthorizationListener listener = authorizationListener;
        if (old != null && listener != null) {
            listener.onLogoutSuccess(old);
        }
    }

    /** Told when the session is signed out. */
    public abstract static class GlobalAuthorizationListener {
        public void onLogoutSuccess(SapiAccount account) {
        }
    }

    private static volatile GlobalAuthorizationListener authorizationListener;

    public static void registerGlobalAuthorizationListener(GlobalAuthorizationListener listener) {
        authorizationListener = listener;
    }

    public PassportService getAccountService() {
        return accountService;
    }
}
