/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): only the members the app calls.
 * No WeChat client runs here: a request sent through IWXAPI is answered at once as sent, by starting
 * the app's own callback activity <package>.wxapi.WXEntryActivity with the answer in its extras; a pay
 * (type 5) is answered not paid (the user cancelled), at the app's pay callback <package>.wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    static final String TYPE = "_wxapi_command_type";
    static final String ERR_CODE = "_wxapi_baseresp_errcode";
    static final String TRANSACTION = "_wxapi_baseresp_transaction";

    static final int PAY = 5;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered = appId;

            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean isWXAppSupportAPI() {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                if (!req.checkArgs()) {
                    return false;
                }
                boolean pay = req.getType() == PAY;
                Intent answer = new Intent().setClassName(context, context.getPackageName()
                        + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity")).putExtra(TYPE, req.getType())
                        .putExtra(ERR_CODE, pay ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK)
                        .putExtra(TRANSACTION, req.transaction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(TYPE, 0);
                BaseResp resp = type == SendMessageToWX.TYPE ? new SendMessageToWX.Resp() : new BaseResp() {
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
