/*
 * Stand-in for the wallet SDK's result page of a phone charge (com.baidu.wallet.paysdk, not served):
 * shown only after a payment went through, which the billing stand-ins answer only in tests; the
 * page is not rebuilt: the result is confirmed at once.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Context;

import com.baidu.wallet.api.ResultPageStateListener;

public final class WalletMobileResultActivity {
    private WalletMobileResultActivity() {
    }

    public static void gotoBusniessResultPage(Context context, boolean isCharge, String orderNo, String desc,
            boolean paying, ResultPageStateListener listener) {
        listener.onConfirm();
    }
}
