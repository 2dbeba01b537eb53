/*
 * Shows the host's error tip using the "text", "flag" and "type" settings. It returns a plain
 * failure when there is no tip view or the lifecycle check fails. It returns error 60011 when
 * "type" is missing.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * JS接口 显示错误页面
 *
 */
public class ShowErrorPageAction extends BaseIconAction {

    /**
     * 不需要runloop统计
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject settings, final Component ownerObj, String proxyId) {
        if (hostContext.getTipView() == null) {
            Log.e("UIProvider", "tipView is null!!");
            return ActionResult.fail();
        }

        if (!hostContext.checkLifecycle()) {
            return ActionResult.fail();
        }

        int flag = settings.optInt("flag");
        // -2 marks a missing or non-numeric "type", so only that case is rejected. "flag" defaults
        // to 0.
        int type = settings.optInt("type", -2);
        if (type == -2) {
            return ActionResult.createError(60011L, "type 参数错误");
        }
        hostContext.getTipView().showError(settings.optString("text"), flag, type);

        return ActionResult.success();
    }
}
