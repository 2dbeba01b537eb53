/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.AccountCenterResult;

/** Told when the passport's account center page closes, or asks to bind a social account. */
public interface AccountCenterCallback {
    void onFinish(AccountCenterResult result);

    void onSocialBind(String url);
}
