/*
 * Writes the "data" string to a characteristic of a service on the peripheral named by "id". It
 * confirms later from BleManager's write listener with {"id", "characteristic"} as BleManager
 * reports them. doAction sends nothing itself, so the only reply is the one from onWriteComplete.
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
 * Write data to the peripheral.
 * 
 */
public class SendDataAction extends Action {
	@Override
	public void doAction(final HostContext context, JSONObject data,
			final ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		String peripheralId = data.optString("id");
		String charUuid = data.optString("characteristic");
		String serviceUuid = data.optString("service");
		// Each optString gives "" for a missing key, so absent fields reach BleManager as empty
		// strings.
		String value = data.optString("data");
		
		BleManager bleManager = BleManager.getInstance();
		// The arguments go in the order peripheral, characteristic, service, which differs from
		// the order the keys were read above; keep it when editing this call.
		bleManager.writeCharacteristic(peripheralId, charUuid, serviceUuid,
				value, new BleManager.WriteListener() {

			@Override
			public void onWriteComplete(String id, String characteristic) {
				JSONObject jsonResult = new JSONObject();
				try {
					jsonResult.put("id", id);
					jsonResult.put("characteristic", characteristic);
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
