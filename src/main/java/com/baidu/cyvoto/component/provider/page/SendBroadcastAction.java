/*
 * Sends a broadcast synchronously for a script. The intent action is the name argument, and the
 * params object is attached as a JSON string under _params, the extra RegisterReceiverAction
 * reads. A missing name returns error 60011, and a missing params sends an empty object.
 */
package com.baidu.cyvoto.component.provider.page;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * 以name为action发送广播，params作为参数一并传递
 */
public class SendBroadcastAction extends Action {

    @Override
    public ActionResult doActionSync(HostContext context, JSONObject jsonObject, Component baseComponent, String originalUrl) {
        ActionResult actionResult;
        String name = jsonObject.optString("name");
        if (TextUtils.isEmpty(name)) {
            actionResult = ActionResult.createError(60011, "name is null");
        } else {
            JSONObject params = jsonObject.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            Intent data = new Intent();
            data.setAction(name);
            // Limiting the intent to this app's package keeps it from reaching receivers in other
            // apps.
            data.setPackage(context.getActivityContext().getPackageName());
            data.putExtra("_params", params.toString());
            // Success means the broadcast was sent, not that any receiver got it.
            context.getActivityContext().sendBroadcast(data);
            actionResult = ActionResult.success();
        }
        return actionResult;
    }

    @Override
    public boolean needStatRunloop() {
        return true;
    }

}
