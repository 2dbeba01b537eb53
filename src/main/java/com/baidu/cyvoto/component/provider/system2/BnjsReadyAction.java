/*
 * Calls setBnjsReady on the host context when a page sends this request and logs it. It always
 * answers success, even when the context is null and nothing is marked.
 */
package com.baidu.cyvoto.component.provider.system2;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 收到该请求则表示bnjs可用.
 */
public class BnjsReadyAction extends Action{

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext context, JSONObject data, Component comp, String tag) {
        if(context != null) {
            context.setBnjsReady();
            Log.d("comp_bnjs_ready", "bnjs is read!!");
        }
        return ActionResult.success();
    }
}
