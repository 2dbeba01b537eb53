/*
 * Stand-in for the older pay SDK's entry (com.baidu.paysdk, not served): binding a bank card is the
 * pay platform's check with the bank, billing, so not rebuilt: it answers not bound.
 */
package com.baidu.paysdk.api;

import android.content.Context;

public final class BaiduPay {

    /** The outcome of binding a card or setting the pay password. */
    public interface IBindCardCallback {
        void onChangeSucceed();

        void onChangeFailed(String token);
    }

    private static final BaiduPay INSTANCE = new BaiduPay();

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void doBindCard(Context context, IBindCardCallback callback) {
        callback.onChangeFailed("");
    }
}
