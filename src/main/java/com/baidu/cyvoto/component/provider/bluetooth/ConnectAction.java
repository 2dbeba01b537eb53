/*
 * Starts a connection to the peripheral named by the request's "id". The outcome is reported later
 * from BleManager's connect listener, not from doAction itself, as a plain success or failure with
 * no data.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;

import org.json.JSONObject;

/**
 * Connect to peripheral.
 * 
 */
public class ConnectAction extends Action {

	@Override
	public void doAction(HostContext context, JSONObject data,
			ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		// optString yields "" when "id" is absent, so an empty id is handed to BleManager rather
		// than rejected here.
		String peripheralId = data.optString("id");

		BleManager bleManager = BleManager.getInstance();
		bleManager.connectWithListener(peripheralId, new BleManager.ConnectListener() {

			@Override
			public void onConnectionResult(boolean connected) {
				if (connected) {
					callback.onResult(ActionResult.success());
				} else {
					callback.onResult(ActionResult.fail());
				}
			}

		});
	}

    @Override public boolean needStatRunloop()
    {
        return false;
    }
}
