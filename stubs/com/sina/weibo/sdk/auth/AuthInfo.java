/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): only the members the app calls, under
 * the names it calls them by. No Weibo client runs here: a share request is answered at once as sent,
 * by handing the sending activity a new intent with the answer, which IWeiboShareAPI.a reads out.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
