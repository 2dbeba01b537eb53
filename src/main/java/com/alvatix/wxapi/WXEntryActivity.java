/*
 * Receives WeChat callbacks for login and sharing. onCreate builds an IWXAPI using the app ID from
 * the Sapi configuration, then passes the launching intent to handleIntent, which calls back onReq
 * or onResp. Type-1 responses go to PassportSDK as login results. All other response types are
 * treated as share outcomes, shown as a toast and broadcast. Every handled path finishes the
 * activity.
 */
package com.alvatix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.socialshare.channel.common.ShareStatus;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信IWXAPIEventHandler
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, SapiAccountManager.getInstance()
                .getSapiConfiguration().wxAppID, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest intent rather than the one that started
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 1: auth (login) response
        if (1 == resp.getType()) {
            // The cast assumes every type-1 response is a SendAuth.Resp.
            String state = ((SendAuth.Resp) resp).state;
            String code = ((SendAuth.Resp) resp).code;
            PassportSDK.getInstance().handleWXLoginResp(this, state, code, resp.errCode);
            finish();
        } else {
            showShareResult(resp);
        }


    }


    /**
     * 显示微信分享结果
     *
     * @param resp
     */
    private void showShareResult(BaseResp resp) {
        ShareStatus status;
        // Any error code other than OK or user cancel counts as a failure.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                status = ShareStatus.MSG_SUCCESS;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                status = ShareStatus.MSG_CANCEL;
                break;
            default:
                status = ShareStatus.MSG_FAILED;
                break;
        }

        if (status == ShareStatus.MSG_SUCCESS) {
            UiUtil.showToast("分享成功");
            sendBroadcast(new Intent("com.baidu.baidnuo.sharesuccess"));
        } else if (status == ShareStatus.MSG_FAILED) {
            UiUtil.showToast("分享失败");
            sendBroadcast(new Intent("com.baidu.baidnuo.sharefail"));
        } else {
            UiUtil.showToast("用户取消");
            // A cancel sends the same broadcast action as a failure, so receivers see them alike;
            // only the toast text differs.
            sendBroadcast(new Intent("com.baidu.baidnuo.sharefail"));

        }
        finish();
    }
}
