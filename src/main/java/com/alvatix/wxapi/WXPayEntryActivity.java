/*
 * Receives WeChat payment callbacks and hands pay responses (type 5) to a result handler, then
 * closes. An active channel from PayChannelManager takes the result; otherwise ChannelWXPay does.
 */
package com.alvatix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.lbspay.channelpay.wxpay.ChannelWXPay;
import com.baidu.walletpoly.wallet.paychannel.PayChannelManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The API is created with a null app ID.
        payApi = WXAPIFactory.createWXAPI(this, null);
        payApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.payApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq paramBaseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 5: pay response
        if (resp.getType() == 5) {

            if (PayChannelManager.getInstance().getActivePayChannel() != null) {
                PayChannelManager.getInstance().handlerPayResult(this, resp);
            } else {
                ChannelWXPay.getInstance().handlerPayResult(this, resp);
            }

            // Only pay responses finish the activity; other response types leave it open.
            finish();
        }
    }


}
