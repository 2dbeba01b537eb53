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

    public SapiAccount getSession() {
        return null;
    }
}
