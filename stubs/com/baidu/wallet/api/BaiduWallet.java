/*
 * Stand-in for the wallet SDK's entry (Baidu wallet, not served): a billing service, so it is not
 * rebuilt. No wallet account signs in here; a payment answers what the cashier stand-in
 * (com.baidu.android.lbspay.BaiduLBSPay) answers: not paid, unless a test said otherwise.
 */
package com.baidu.wallet.api;

import java.util.Map;

import android.content.Context;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.pay.PayCallBack;

public class BaiduWallet {

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String orderInfo, PayCallBack back) {
        int status = BaiduLBSPay.getInstance().answer();
        back.onPayResult(status, status == BaiduLBSPay.PAID ? "paid" : "not paid");
    }

    /** The same payment with the caller's extra parameters (user type, token): not paid either. */
    public void doPay(Context context, String orderInfo, PayCallBack back, Map<String, String> params) {
        doPay(context, orderInfo, back);
    }

    public boolean isLogin() {
        return false;
    }

    public int getLoginType() {
        return 0;
    }

    public String getLoginToken() {
        return "";
    }

    /** The wallet's home: it needs a wallet account, which nobody has here. */
    public void startWallet(Context context) {
    }
}
