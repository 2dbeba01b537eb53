/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): only the members the app calls.
 * No WeChat client runs here: a request sent through IWXAPI is answered at once as sent, by starting
 * the app's own callback activity <package>.wxapi.WXEntryActivity with the answer in its extras.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
