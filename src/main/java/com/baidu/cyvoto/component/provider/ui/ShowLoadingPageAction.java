/*
 * Shows the host's loading state in its tip view when called synchronously, and returns failure
 * instead when the tip view is missing or checkLifecycle reports the host unusable.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class ShowLoadingPageAction extends BaseIconAction {
    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component comp, String page) {
        ActionResult result;
        // The null check comes before checkLifecycle, so a missing tip view is logged and fails
        // without the lifecycle being checked.
        if (hostContext.getTipView() == null) {
            Log.e("UIProvider", "tipView is null!!");
            result = ActionResult.fail();
        } else if (!hostContext.checkLifecycle()) {
            result = ActionResult.fail();
        } else {
            hostContext.getTipView().showLoading();
            result = ActionResult.success();
        }
        return result;
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
