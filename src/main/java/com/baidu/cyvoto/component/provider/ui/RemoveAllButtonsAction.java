/*
 * Removes every action menu button from the host's title bar in one synchronous call. Without a
 * title view it logs and returns error 60016; otherwise it reports success. Settings are never
 * read.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * JS接口 移除标题栏上所有的按钮
 *
 */
public class RemoveAllButtonsAction extends BaseIconAction {

    /**
     * 不需要runloop统计
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject settings , final Component ownerObj, String proxyId) {
        if (hostContext.getTitleView() == null) {
            Log.e("UIProvider", "titleView is null!!");
            return ActionResult.createError(60016L, "titleView is null");
        }

        hostContext.getTitleView().removeAllActionMenu();
        return ActionResult.success();
    }
}
