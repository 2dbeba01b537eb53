/*
 * Routes payment requests to two SDK payment entry points, wrapping the caller's callback in an
 * adapter for each. doPolymerPay hands the caller's params map on together with the application
 * instance. doPayInLightApp instead builds its own params from the current account. toPayCode maps
 * SDK result codes to the values reported to callers.
 */
package com.baidu.cyvoto.aps.ability;

import android.text.TextUtils;
import android.view.View;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.plugin.api.PayPluginManager;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.util.NoProguard;
import com.baidu.wallet.api.BaiduWallet;

import java.util.HashMap;
import java.util.Map;

public class PayAbility implements NoProguard {

    public PayAbility() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public void doPolymerPay(Map params, PayPluginManager.PayPluginCallback listener) {
        // The application object, not an activity, is passed as the context.
        BaiduLBSPay.getInstance().doPolymerPay(BNApplication.getInstance(), new PolymerPayCallback(this, listener), params);
    }

    public void doChannelViewPay(View activity, String orderId, Map params,
                                 PayPluginManager.IPluginPayListener listener) {

    }


    public void closeChannelViewPayActivity(String where) {

    }

    /**
     * 业务接公共支付接口
     *
     * @param listener 支付回调函数
     */
    public static void doPayInLightApp(final String orderId, final String orderNum, final boolean lightApp, final PayPluginManager.PayPluginCallback listener) {
        BNApplication context = BNApplication.getInstance();
        Map params = new HashMap();
        // userType is always sent as the string 0.
        params.put("userType", String.valueOf(0));
        AccountService accntService = BNApplication.getInstance().accountService();
        // The session token is added as tokenValue only when the user is logged in and the bduss
        // is non-empty; otherwise the request carries userType alone.
        if (accntService.isLogin()) {
            String bduss = accntService.account().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                params.put("tokenValue", bduss);
            }
        }
        // orderNum is the order handed to the wallet SDK, and lightApp is given to
        // WalletPayCallback along with the listener.
        BaiduWallet.getInstance().doPay(context, orderNum, new WalletPayCallback(lightApp, listener), params);
    }


    // Known result codes 0..2 pass through; anything else becomes -10000
    static int toPayCode(int code) {
        switch (code) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        default:
            return -10000;
        }
    }
}
