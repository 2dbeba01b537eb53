/*
 * Stand-in for the aggregated pay SDK's pay channels (com.baidu.walletpoly, not served; a billing service, so it is
 * not rebuilt): the new cashier (com.baidu.walletpoly.a_2) pays through its WeChat channel. The pay waits here as the
 * active channel while WeChat is asked; WeChat's answer, which the app's WXPayEntryActivity hands back, ends it:
 * paid (0) only when WeChat answers ERR_OK, else not paid (2). The WeChat stand-in answers a pay not paid.
 */
package com.baidu.walletpoly.wallet.paychannel;

import android.app.Activity;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.walletpoly.wallet.b.a_2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayChannelManager {

    private static final PayChannelManager INSTANCE = new PayChannelManager();

    private a_2 active;

    public static PayChannelManager getInstance() {
        return INSTANCE;
    }

    /** The pay that waits for WeChat's answer, or null. */
    public Object getActivePayChannel() {
        return active;
    }

    /** Asks WeChat to pay (a pay request, type 5); the callback hears WeChat's answer. */
    public void pay(Activity activity, a_2 callback) {
        active = callback;
        WXAPIFactory.createWXAPI(activity, null).sendReq(new BaseReq() {
            public int getType() {
                return 5;
            }
        });
    }

    /** WeChat's answer to the active pay. */
    public void handlerPayResult(Activity activity, BaseResp resp) {
        a_2 callback = active;
        active = null;
        boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
        callback.onResult(paid ? BaiduLBSPay.PAID : BaiduLBSPay.NOT_PAID, paid ? "paid" : "not paid");
    }
}
