/*
 * Stand-in for the pay SDK's entry (com.baidu.wallet.paysdk, not served): a billing service, so not
 * rebuilt. A payment answers what the cashier stand-in (BaiduLBSPay) answers: not paid, unless a
 * test said otherwise. Binding a bank card is the pay platform's: it answers failed.
 */
package com.baidu.wallet.paysdk.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;

import java.util.Map;

public final class BaiduPay {

    public interface IBindCardCallback {
        void onChangeSucceed(String bankCardNo);

        void onChangeFailed(String failMsg);
    }

    private static final BaiduPay INSTANCE = new BaiduPay();

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String payUrl, PayCallBack callBack, Map<String, String> params) {
        BaiduWallet.getInstance().doPay(context, payUrl, callBack, params);
    }

    public void doBindCard(Context context, IBindCardCallback callback) {
        callback.onChangeFailed("");
    }
}
