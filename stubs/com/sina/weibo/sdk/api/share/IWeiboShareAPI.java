/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): only the members the app calls, under
 * the names it calls them by. No Weibo client runs here: a share request is answered at once as sent,
 * by handing the sending activity a new intent with the answer, which IWeiboShareAPI.a reads out.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    /** Registers the app. */
    boolean bpV();

    /** Whether the client is installed. */
    boolean bpT();

    /** Whether the client supports the API. */
    boolean bpU();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener listener);

    /** Hands the answer an intent carries to the handler. */
    boolean a(Intent intent, IWeiboHandler.Response handler);
}
