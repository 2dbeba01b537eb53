/*
 * Synchronously hides the current toast through ToastHelper and always reports success. Runloop
 * statistics are turned off for this action.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.ToastHelper;

import org.json.JSONObject;

/**
 * 隐藏Toast提示框
 *
 */
public class HideToastAction extends BaseIconAction {
    public HideToastAction() {
    }

    /**
     * 不需要runloop统计
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject settings , final Component ownerObj, String proxyId) {
        // Settings, component and proxy id are not read.
        ToastHelper.hide();
        return ActionResult.success();
    }
}
