/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): only the members the app calls.
 * No WeChat client runs here: a request sent through IWXAPI is answered at once as sent, by starting
 * the app's own callback activity <package>.wxapi.WXEntryActivity with the answer in its extras.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        public int getType() {
            return TYPE;
        }

        public boolean checkArgs() {
            return message != null && message.mediaObject != null;
        }
    }

    public static class Resp extends BaseResp {
        public int getType() {
            return TYPE;
        }
    }
}
