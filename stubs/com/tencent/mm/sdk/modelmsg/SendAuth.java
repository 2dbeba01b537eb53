/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): only the members the app calls.
 * No WeChat client runs here: a request sent through IWXAPI is answered at once as sent, by starting
 * the app's own callback activity <package>.wxapi.WXEntryActivity with the answer in its extras.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** A WeChat sign-in (type 1): its answer carries the sign-in's state and code. */
public final class SendAuth {
    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public String state;
        public String code;

        public int getType() {
            return TYPE;
        }
    }
}
