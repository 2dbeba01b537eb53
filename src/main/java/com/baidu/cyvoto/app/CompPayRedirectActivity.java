/*
 * Starts a payment from intent extras and finishes at once, sending the result back by name
 * through ActionServiceBridge. The "data" extra is parsed as JSON into string parameters, and the
 * "pay" extra chooses between doPolymerPay with all the parameters and doPay with only
 * paySubChannelOrderInfo. Each callback logs the result with its pay method and the start time,
 * then calls "_cross_process_pay_" with the result code and the parsed description.
 */
package com.baidu.cyvoto.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.bainuo.common.statistics.WalletPayStatistics;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceBridge;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.cyvoto.pay.CompPayHelper;
import com.baidu.tuan.core.util.Log;
import com.baidu.wallet.api.BaiduWallet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CompPayRedirectActivity extends BNLoaderActivity {
    private long starttime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // With no "pay" extra the polymer pay path is taken.
        boolean pay = intent.getBooleanExtra("pay", true);
        String json = intent.getStringExtra("data");
        JSONObject jsonObject = null;
        try {
            // Malformed JSON in "data" is logged and replaced below by an empty object, so
            // parseParams always gets a non-null object.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject = jsonObject == null ? new JSONObject() : jsonObject;

        HashMap<String, String> params = CompPayHelper.parseParams(jsonObject);
        // Taken just before the pay call and passed to the statistics log in either callback.
        starttime = SystemClock.elapsedRealtime();
        if(pay) {
            BaiduLBSPay.getInstance().doPolymerPay(this, new LBSPayBack() {
                @Override
                public void onPayResult(int resultCode, String resultDesc) {
                    Log.d("CompPayUtils", "On Pay callback " + resultCode + ", desc " + resultDesc);
                    WalletPayStatistics.addWalletPayLog(WalletPayStatistics.WalletPayMethod.normal_pay.name(), resultCode, starttime);
                    ActionServiceBridge.getInstance().callByName("_cross_process_pay_",
                            resultCode, ObjectParser.parse(resultDesc));
                }
            }, new HashMap<String, String>(params));
        } else {
            // Only this one parameter goes to doPay; a missing key gives null.
            String infoStr = params.get("paySubChannelOrderInfo");
            BaiduWallet.getInstance().doPay(this, infoStr, new PayCallBack() {
                @Override
                public boolean isHideLoadingDialog() {
                    return false;
                }

                @Override
                public void onPayResult(int resultCode, String resultDesc) {
                    Log.d("CompPayUtils", "On CreditPay callback " + resultCode + ", desc " + resultDesc);
                    WalletPayStatistics.addWalletPayLog(WalletPayStatistics.WalletPayMethod.credit_pay.name(), resultCode, starttime);
                    ActionServiceBridge.getInstance().callByName("_cross_process_pay_",
                            resultCode, ObjectParser.parse(resultDesc));
                }
            });
        }
        // A transparent empty view is set and the activity finishes at once, without waiting for
        // the pay callback.
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view);
        finish();
    }
}
