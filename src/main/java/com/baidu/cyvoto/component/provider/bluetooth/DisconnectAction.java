/*
 * Disconnects the peripheral named by "id" and answers synchronously, turning the boolean from
 * BleManager.disconnect directly into success or failure without data.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;

import org.json.JSONObject;

/**
 * Disconnect the given peripheral.
 * 
 */
public class DisconnectAction extends Action {
	@Override
	public void doAction(HostContext context, JSONObject data,
			ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		// A missing "id" becomes "" and is still passed on, so BleManager alone decides whether
		// that disconnect fails.
		String peripheralId = data.optString("id");
		
		BleManager bleManager = BleManager.getInstance();
		if (bleManager.disconnect(peripheralId)) {
			callback.onResult(ActionResult.success());
		} else {
			callback.onResult(ActionResult.fail());
		}
	}

    @Override public boolean needStatRunloop()
    {
        return false;
    }
}
