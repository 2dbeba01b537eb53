/*
 * Tells the host that the component page finished loading, skipping the call when there is no
 * host. It reports success in every case. Settings are not read and runloop statistics are off.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * 页面加载完成的通知
 *
 */
public class PageLoadedAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject settings , final Component ownerObj, String proxyId) {
        if (hostContext != null) {
            hostContext.onCompPageLoaded();
        }

        return ActionResult.success();
    }
}
