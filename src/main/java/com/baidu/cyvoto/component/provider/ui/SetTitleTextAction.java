/*
 * Sets the text of the host's title bar from the "title" setting in one synchronous call. It logs
 * and returns error 60016 when there is no title view; otherwise it reports success.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 设置标题栏文字
 */
public class SetTitleTextAction extends BaseIconAction {
    private static final String TAG = SetTitleTextAction.class.getSimpleName();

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
            Log.e(TAG, "titleView is null!!");
            return ActionResult.createError(60016L, "titleView is null");
        }

        // optString yields an empty string when "title" is missing, and that empty string is
        // passed to setTitle.
        hostContext.getTitleView().setTitle(settings.optString("title"));

        return ActionResult.success();
    }
}
