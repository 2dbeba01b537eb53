/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

/** The answer of a user info request; an expired BDUSS has its own answer. */
public abstract class GetUserInfoCallback implements SapiCallback<GetUserInfoResult> {
    public abstract void onBdussExpired(GetUserInfoResult result);
}
