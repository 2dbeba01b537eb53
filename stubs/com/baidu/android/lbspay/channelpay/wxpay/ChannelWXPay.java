/*
 * Stand-in for the LBS pay SDK's WeChat channel (com.baidu.android.lbspay, not served; a billing service, so it is
 * not rebuilt). The cashier stand-in (BaiduLBSPay) answers each pay at once, not paid, and asks WeChat for none: an
 * answer of WeChat's that reaches this channel has no pay waiting for it, and ends nothing.
 */
package com.baidu.android.lbspay.channelpay.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class ChannelWXPay {

    private static final ChannelWXPay INSTANCE = new ChannelWXPay();

    public static ChannelWXPay getInstance() {
        return INSTANCE;
    }

    public void handlerPayResult(Activity activity, BaseResp resp) {
    }
}
