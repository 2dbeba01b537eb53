/*
 * Fetches a captcha image through the inherited account service and answers the action callback
 * asynchronously: a bitmap whose encoding is non-empty is sent with code 0 and the encoded string,
 * anything else with code 3000.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.tuan.core.accountservice.CaptchaHandler;

import org.json.JSONObject;

/**
 * 获取验证码图片
 */
public class CaptchaLoadAction extends BaseAccountAction {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject action, final Action.ResultCallback
            resultCallback, Component component, String componentName) {
        CaptchaHandler handler = new CaptchaHandler() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                String r = AccountResultHelper.encodeBitmap(bitmap);
                // An empty encoding is reported like a load failure, so a code 0 reply always
                // carries data.
                if (TextUtils.isEmpty(r)) {
                    AccountResultHelper.sendResult(resultCallback, 3000);
                } else {
                    AccountResultHelper.sendResult(resultCallback, 0, r);
                }
            }

            @Override
            public void onFailed(long errorNo, String errorMsg) {
                // The service's error number and message are dropped; every failure reaches the
                // caller as 3000.
                AccountResultHelper.sendResult(resultCallback, 3000);
            }
        };
        accountService.getCaptchaResult(handler);
    }
}
