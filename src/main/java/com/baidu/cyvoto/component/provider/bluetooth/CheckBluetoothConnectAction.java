/*
 * Asks the shared BleManager instance to stop scanning and reports the outcome to the caller:
 * success when stopScan returns true, fail otherwise.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;

import org.json.JSONObject;

public class CheckBluetoothConnectAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject params,
            ResultCallback callback, Component component, String pageName) {
        super.doAction(context, params, callback, component, pageName);
        // The callback is called exactly once and synchronously. The params, component and page
        // name are only passed to the base doAction.
        if (BleManager.getInstance().stopScan()) {
            callback.onResult(ActionResult.success());
        } else {
            callback.onResult(ActionResult.fail());
        }

    }
}
