/*
 * Stand-in for the aggregated pay SDK's entry (com.baidu.walletpoly, an obfuscated build of Baidu's
 * pay SDK, not served): a billing service, so it is not rebuilt. A payment answers what the cashier
 * stand-in (com.baidu.android.lbspay.BaiduLBSPay) answers: not paid (2), unless a test said otherwise.
 */
package com.baidu.walletpoly;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.android.lbspay.BaiduLBSPay;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** The SDK's single instance. */
    public static a_2 aMK() {
        return INSTANCE;
    }

    /** Pays an order of the new cashier (its parameters and request data): the answer goes to the callback. */
    public void a(Activity activity, Bundle params, String reqData, com.baidu.walletpoly.wallet.b.a_2 callback) {
        int status = BaiduLBSPay.getInstance().answer();
        callback.onResult(status, status == BaiduLBSPay.PAID ? "paid" : "not paid");
    }
}
