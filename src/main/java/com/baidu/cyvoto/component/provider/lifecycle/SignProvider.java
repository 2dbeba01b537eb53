/*
 * Synchronously signs a source string for a customer ID with SignTool and returns the signature in
 * a JSON object under "result".
 */
package com.baidu.cyvoto.component.provider.lifecycle;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.tuan.core.util.SignTool;

import org.json.JSONObject;

/**
 * 获取签名
 */
public class SignProvider extends Action {
    @Override
    public boolean needStatRunloop() {
        // Returns false, unlike the cache and lifecycle actions, which return true.
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component component, String version) {
        // optString returns "" when "source" is absent, and optInt returns 0 when "customerId" is
        // absent or not numeric.
        String source = args.optString("source");
        int customerId = args.optInt("customerId");
        // An empty or missing source gives error 60011 without signing.
        if (TextUtils.isEmpty(source)) {
            return ActionResult.createError(60011L, "source is null!");
        } else if (TextUtils.isEmpty("customerId")) {
            return ActionResult.createError(60011L, "customerId is null!");
        } else {
            // Result shape: {"result": signature}, built by JsonUtils from SignTool.sign's output.
            return ActionResult.successWithData(
                    JsonUtils.JsonObjectBuilder.of("result", SignTool.sign(source, customerId)));
        }
    }
}
