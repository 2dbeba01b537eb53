/*
 * Stand-in for the pay SDK's cashier (Baidu wallet/pay SDK, not served): a billing service, so it
 * is not rebuilt. A payment answers what the cashier stand-in (com.baidu.android.lbspay.BaiduLBSPay)
 * answers: not paid, unless a test said otherwise.
 */
package com.baidu.android.pay;

import android.content.Context;

import com.baidu.android.lbspay.BaiduLBSPay;

import java.util.Map;

public class BaiduPay {

    private static final BaiduPay INSTANCE = new BaiduPay();

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String orderInfo, PayCallBack back, Map<String, String> callerInfo) {
        int status = BaiduLBSPay.getInstance().answer();
        back.onPayResult(status, status == BaiduLBSPay.PAID ? "paid" : "not paid");
    }
}
