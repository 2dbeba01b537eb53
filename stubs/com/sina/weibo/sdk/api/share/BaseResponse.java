/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): only the members the app calls, under
 * the names it calls them by. No Weibo client runs here: a share request is answered at once as sent,
 * by handing the sending activity a new intent with the answer, which IWeiboShareAPI.a reads out.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
