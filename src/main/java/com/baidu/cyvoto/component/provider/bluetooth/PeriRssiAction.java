/*
 * Asks BleManager to read the signal strength of the peripheral named by "id" and replies from the
 * read listener with {"RSSI": rssi}. For example, a reading of -60 gives {"RSSI": -60}. doAction
 * returns without sending anything, so the only reply is the one from onRssiRead.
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
 * Retrieve the RSSI for the peripheral.
 * 
 */
public class PeriRssiAction extends Action {
	@Override
	public void doAction(HostContext context, JSONObject data,
			ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		String deviceId = data.optString("id");

		BleManager bleManager = BleManager.getInstance();
		bleManager.readRssi(deviceId, new BleManager.RssiListener() {

            @Override
            public void onRssiRead(int rssi){
                JSONObject jsonResult = new JSONObject();
                try {
                    // The key is upper-case "RSSI", the same field name ScanPeriAction uses for
                    // scan results.
                    jsonResult.put("RSSI", rssi);
                    callback.onResult(ActionResult.successWithData(jsonResult));
                } catch (JSONException e) {
                    callback.onResult(ActionResult.fail());
                    e.printStackTrace();
                }
            }
		});
	}

    @Override public boolean needStatRunloop()
    {
        return false;
    }
}
