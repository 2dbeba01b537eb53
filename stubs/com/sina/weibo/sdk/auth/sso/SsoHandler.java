/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): only the members the app calls, under
 * the names it calls them by. No Weibo client runs here: a share request is answered at once as sent,
 * by handing the sending activity a new intent with the answer, which IWeiboShareAPI.a reads out.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Sign-in through the Weibo client: there is none here, so it fails at once. */
    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("no Weibo client"));
    }

    /** The Weibo client's answer to a sign-in: there is no client, so nothing is waiting for one. */
    public void authorizeCallBack(int requestCode, int resultCode, android.content.Intent data) {
    }
}
