/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.shell.listener;

/** The answer of a sign-in or sign-up made on the passport's web pages. */
public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public void onFailed(int errCode, String errMsg) {
    }

    /** Whether the app opens its own forgot-password page (the web page's link is then not followed). */
    public boolean onForgetPwd() {
        return false;
    }
}
