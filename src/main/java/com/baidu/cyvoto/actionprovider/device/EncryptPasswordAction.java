/*
 * Turns the password from the request parameters into an encrypted form and returns it under
 * encryptedPwd. It hashes the password with Md5Utils, then encrypts that digest through RSATool
 * with the key file rsa_public_key.pem. The work is synchronous, and doAction defers to the base
 * Action.
 */
package com.baidu.cyvoto.actionprovider.device;

import android.text.TextUtils;

import com.baidu.cyvoto.common.util.RSATool;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuolib.util.Md5Utils;

import org.json.JSONObject;

public class EncryptPasswordAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component component, String parserResult) {
        String pwd = null;
        String plainPwd = params.optString("password");

        // An absent or empty password skips hashing and encryption, so pwd stays null and the
        // action still reports success.
        if (!TextUtils.isEmpty(plainPwd)) {
            String md5Pwd = Md5Utils.md5(plainPwd.getBytes());

            // An encryption failure only shows a toast and leaves pwd null, so the caller still
            // gets a success result with no usable value.
            try {
                pwd = RSATool.encrypt(md5Pwd, "rsa_public_key.pem"); //$NON-NLS-1$
            } catch (Exception e) {
                UiUtil.showToast("系统异常");
            }

        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("encryptedPwd", pwd);
        } catch (Exception e) {
        }
        return ActionResult.successWithData(obj);
    }

    ;

    @Override
    public void doAction(HostContext hostContext, JSONObject params, ResultCallback callback, Component component, String parserResult) {
        super.doAction(hostContext, params, callback, component, parserResult);
    }

}
