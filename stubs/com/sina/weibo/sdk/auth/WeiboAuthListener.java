/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): only the members the app calls, under
 * the names it calls them by. No Weibo client runs here: a share request is answered at once as sent,
 * by handing the sending activity a new intent with the answer, which IWeiboShareAPI.a reads out.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
