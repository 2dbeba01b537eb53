/*
 * Shows a confirm dialog that the host's dialog helper builds from the settings, and hands it the
 * callback. Any dialog already open is dismissed first, even when the lifecycle check then fails
 * and nothing new is shown. Each dialog shown adds a listener that dismisses the helper's dialog
 * when the host is destroyed.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.DialogHelper;
import com.baidu.cyvoto.component.provider.Action;

import org.json.JSONObject;

/**
 * 显示自定义的对话框
 *
 */
public class ShowDialogAction extends BaseIconAction {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext hostContext, JSONObject settings, Action.ResultCallback callback, Component ownerObj, String proxyId) {
        hostContext.getDialogView().dismissDialog();
        if (hostContext.checkLifecycle()) {

            hostContext.getDialogView().showConfirm(settings, callback);
            hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                @Override
                public void onDestroy() {
                    DialogHelper helper = hostContext.getDialogView();
                    if (null != helper) {
                        helper.dismissDialog();
                    }
                }
            });
        }
    }

}
