/*
 * Discovers services on the peripheral named by "id", optionally limited to a "services" array of
 * UUID strings, and replies with {"services": [uuid, ...]}. The request array is first copied into
 * a String[]. If discoverServices returns false, discovery did not start and failure is sent at
 * once; otherwise the answer comes later from the listener.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get Services for the connected peripheral.
 * 
 */
public class PeriServicesAction extends Action {
	@Override
	public void doAction(HostContext context, JSONObject data,
			ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		String peripheralId = data.optString("id");

		// A missing "services" array counts as an empty one.
		JSONArray serviceUuidsArray = data.optJSONArray("services");
		if (serviceUuidsArray == null) {
			serviceUuidsArray = new JSONArray();
		}
		// The array is sized from the JSON length, so a missing or empty "services" gives a
		// zero-length array rather than null.
		String[] serviceUuids = new String[serviceUuidsArray.length()];
		for (int i = 0; i < serviceUuidsArray.length(); i++) {
			try {
				// The slot is set to an empty string first, so an element that getString rejects
				// leaves "" there, not null, and the loop continues with the next index.
				serviceUuids[i] = new String();
				serviceUuids[i] = serviceUuidsArray.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		BleManager bleManager = BleManager.getInstance();
		if (!bleManager.discoverServices(peripheralId, serviceUuids,
				new BleManager.ServiceUuidsListener() {

                    @Override
                    public void onServiceUuids(List<String> serviceUuidsList) {
						JSONArray uuidArray = new JSONArray();
						
						// A null or empty discovery result is answered with success but no data,
						// so callers must read a missing "services" field as none found.
						if(serviceUuidsList != null && serviceUuidsList.size() > 0) {
							for (String uuid : serviceUuidsList) {

								uuidArray.put(uuid);
							}
							JSONObject jsonResult = new JSONObject();
							try {
								jsonResult.put("services", uuidArray);
								callback.onResult(ActionResult
										.successWithData(jsonResult));
							} catch (JSONException e) {

								e.printStackTrace();
							}
							
						} else {
						    callback.onResult(ActionResult.success());
						}
					}

				})) {
			callback.onResult(ActionResult.fail());
		}

	}

    @Override public boolean needStatRunloop()
    {
        return false;
    }
}
