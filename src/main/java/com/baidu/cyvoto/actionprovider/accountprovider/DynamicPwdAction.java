/*
 * Requests a dynamic password for a mobile number and turns each outcome of the account service
 * into one resCode through AccountResultHelper. It sends 0 on success, and 3000, 3001 or 3004 on
 * failure. When a captcha is required it sends 3002 with a Base64 captcha image, or 3003 if that
 * image cannot be fetched or encoded.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.tuan.core.accountservice.CaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;

import org.json.JSONObject;

public class DynamicPwdAction extends BaseAccountAction {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject paramObj, final ResultCallback callback, Component comp,
                         String reserved) {
        // optString returns an empty string for a missing key, so an absent captcha takes the
        // no-captcha branch in onFailed.
        final String mobile = paramObj.optString("mobile");
        final String captcha = paramObj.optString("captcha");
        DynamicPwdCaptchaHandler handler = new DynamicPwdCaptchaHandler() {
            @Override
            public void onFailed(long code, String message) {
                // Without a captcha, the four listed service codes map to 3001 and any other code
                // maps to 3000. With a captcha, every failure is 3004. For example, code 130016
                // with an empty captcha gives 3001.
                if (TextUtils.isEmpty(captcha)) {
                    if (code == 16L
                            || code == 130001L
                            || code == 130016L
                            || code == 130017L) {
                        AccountResultHelper.sendResult(callback, 3001);
                    } else {
                        AccountResultHelper.sendResult(callback,
                                3000);
                    }
                } else {
                    AccountResultHelper.sendResult(callback, 3004);
                }
            }

            @Override
            public void onSuccess() {
                AccountResultHelper.sendResult(callback, 0);
            }

            @Override
            public void onCaptchaRequired() {
                // The image comes from a second account-service call, and that call's outcome
                // decides the result sent to the caller.
                accountService.getCaptchaResult(new CaptchaHandler() {

                    @Override
                    public void onSuccess(Bitmap captcha) {
                        String captchaEncode = AccountResultHelper.encodeBitmap(captcha);
                        if (TextUtils.isEmpty(captchaEncode)) {
                            AccountResultHelper.sendResult(callback, 3003);
                        } else {
                            AccountResultHelper.sendResult(callback,
                                    3002,
                                    captchaEncode);
                        }
                    }

                    @Override
                    public void onFailed(long resCode, String reason) {
                        AccountResultHelper.sendResult(callback,
                                3003);
                    }
                });
            }
        };
        accountService.getDynamicPwd(handler, mobile, captcha);
    }
}
