/*
 * Removes the title-bar action menu that matches the "tag" setting. Without a title view it logs
 * and returns a plain failure with no error code. Settings must be non-null, because they are read
 * directly.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * JS接口 移除标题栏带tag的按钮
 *
 */
public class RemoveButtonByTagAction extends BaseIconAction {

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
            return ActionResult.fail();
        }

        // A missing key falls back to "action", so settings of {} remove the menu tagged "action".
        String tag = settings.optString("tag", "action");
        hostContext.getTitleView().removeActionMenu(tag);

        return ActionResult.success();
    }
}
