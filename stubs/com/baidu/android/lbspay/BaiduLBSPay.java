/*
 * Stand-in for the LBS pay SDK's cashier (Baidu's polymer pay, not served): a billing service, so
 * it is not rebuilt. Every payment answers "not paid" (status 2: the cashier closed without paying,
 * which the app's callers take as "order stays unpaid"); only a test's own call to
 * answerPaidForTest(true) makes it answer paid (status 0).
 */
package com.baidu.android.lbspay;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class BaiduLBSPay {

    public static final int PAID = 0;
    public static final int NOT_PAID = 2;

    private static final BaiduLBSPay INSTANCE = new BaiduLBSPay();

    private boolean paidForTest;

    public static BaiduLBSPay getInstance() {
        return INSTANCE;
    }

    /** Only tests call this. */
    public void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public int answer() {
        return paidForTest ? PAID : NOT_PAID;
    }

    public void doPolymerPay(Context context, LBSPayBack back, Map<String, String> orderParams) {
        back.onPayResult(answer(), paidForTest ? "paid" : "not paid");
    }

    public void doCallFrontCashierPay(Activity activity, Object unused, LBSPayBack back,
                                      Map<String, String> orderParams, String reqData) {
        back.onPayResult(answer(), paidForTest ? "paid" : "not paid");
    }

    /** The cashier's device data that a component page hands to its server: none here. */
    public String getReqData(Context context) {
        return "";
    }
}
