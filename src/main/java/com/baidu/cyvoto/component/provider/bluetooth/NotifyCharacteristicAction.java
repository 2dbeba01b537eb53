/*
 * Turns notifications on or off for one characteristic of a device through BleManager. The device
 * id, characteristic, service and on/off flag come from the request JSON, and BleManager's boolean
 * answer is passed to the caller as success or fail.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;

import org.json.JSONObject;

public class NotifyCharacteristicAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext context, final JSONObject params,
            final ResultCallback callback,
            final Component component, final String pageName) {
        super.doAction(context, params, callback, component, pageName);
        // optString gives an empty string for a missing key and optBoolean gives false, so a
        // request without isNotify asks for notifications to be turned off.
        String deviceId = params.optString("id");
        String characteristic = params.optString("characteristic");
        String service = params.optString("service");
        Boolean isNotify = params.optBoolean("isNotify");
        BleManager.getInstance().setNotification(deviceId, characteristic, service, isNotify.booleanValue(),
                new BleManager.NotifyListener() {
                    @Override
                    public void onNotifyResult(boolean result) {
                        if (result) {
                            callback.onResult(ActionResult.success());
                        } else {
                            callback.onResult(ActionResult.fail());
                        }

                    }
                });


    }
}
