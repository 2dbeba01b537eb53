/*
 * Replaces any open dialog with the host's progress indicator, configured from the settings. The
 * old dialog is dismissed before the lifecycle check, so a failed check leaves no dialog showing
 * and returns a plain failure.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * 显示 loading 框
 *
 */
public class ShowLoadingAction extends BaseIconAction {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject settings,  Component ownerObj, String proxyId) {
        hostContext.getDialogView().dismissDialog();
        if (!hostContext.checkLifecycle()) {
            return ActionResult.fail();
        }

        hostContext.getDialogView().showProgress(settings);
        return ActionResult.success();
    }
}
