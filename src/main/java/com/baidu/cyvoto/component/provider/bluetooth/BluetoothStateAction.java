/*
 * Reports the current Bluetooth state by reading it from the BleManager singleton and answering at
 * once through the callback with {"state": n}. Here n is the integer BleManager returns, passed
 * through unchanged.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the state of Bluetooth on the device.
 */
public class BluetoothStateAction extends Action {

	@Override
	public void doAction(HostContext context, JSONObject data,
			ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		BleManager bleManager = BleManager.getInstance();

		int state = bleManager.getState();
		
		JSONObject jsonResult = new JSONObject();
		try {
			jsonResult.put("state", state);
			callback.onResult(ActionResult.successWithData(jsonResult));
		} catch (JSONException e) {
			e.printStackTrace();
			// Only reached if building the JSON fails; the caller then gets a bare failure instead
			// of a state.
			callback.onResult(ActionResult.fail());
		}
	}

    @Override public boolean needStatRunloop()
    {
        return false;
    }
}
