/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): only the members the app calls.
 * No WeChat client runs here: a request sent through IWXAPI is answered at once as sent, by starting
 * the app's own callback activity <package>.wxapi.WXEntryActivity with the answer in its extras.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
