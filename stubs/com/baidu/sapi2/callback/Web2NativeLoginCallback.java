/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.Web2NativeLoginResult;

/** The web page's sign-in handed to the app. */
public interface Web2NativeLoginCallback extends SapiCallback<Web2NativeLoginResult> {
    void onBdussEmpty(Web2NativeLoginResult result);

    void onBdussExpired(Web2NativeLoginResult result);
}
