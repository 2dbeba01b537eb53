/*
 * Checks the "name" argument, then answers from the boolean that the inherited unregisterReceiver
 * returns. It gives success when a receiver was dropped, 60012 when none had that name, and 60011
 * when the name is empty.
 */
package com.baidu.cyvoto.component.provider.page;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * "unRegisterReceiver": drops the page's receiver of the broadcast "name" that
 * "registerReceiver" set up.
 */
public class UnregisterReceiverAction extends RegisterReceiverAction {

    @Override
    public void doAction(HostContext context, JSONObject args, ResultCallback callback, Component baseComponent,
            String fromJS) {
        // optString gives "" for a missing key, so a missing name and an empty name both end in
        // 60011.
        String name = args == null ? null : args.optString("name");
        if (TextUtils.isEmpty(name)) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:name is empty"));
        } else if (unregisterReceiver(context, name)) {
            callback.onResult(ActionResult.success());
        } else {
            callback.onResult(ActionResult.createError(60012L, "no receiver named " + name));
        }
    }
}
