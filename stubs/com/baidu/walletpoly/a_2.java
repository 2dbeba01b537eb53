/*
 * Stand-in for the aggregated pay SDK's entry (com.baidu.walletpoly, an obfuscated build of Baidu's
 * pay SDK, not served): a billing service, so it is not rebuilt. A payment goes through its WeChat channel
 * (wallet.paychannel.PayChannelManager): WeChat's answer, not paid (2), ends it.
 */
package com.baidu.walletpoly;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.walletpoly.wallet.paychannel.PayChannelManager;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** The SDK's single instance. */
    public static a_2 aMK() {
        return INSTANCE;
    }

    /** Pays an order of the new cashier (its parameters and request data): the answer goes to the callback. */
    public void a(Activity activity, Bundle params, String reqData, com.baidu.walletpoly.wallet.b.a_2 callback) {
        PayChannelManager.getInstance().pay(activity, callback);
    }
}
