/*
 * Reads the characteristics of the peripheral's services, optionally limited to the UUIDs in
 * "services". It answers with one JSON object keyed by service UUID, whose values list each
 * characteristic as {"id", "type"}. For example, services A and B with one characteristic each
 * give {"A": [{"id": ..., "type": ...}], "B": [{...}]}. If readServices returns false, the read
 * did not start and failure is sent at once. Otherwise the reply comes from the listener, as a
 * bare success when no services come back.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;
import com.baidu.cyvoto.component.service.bluetooth.GattCharacteristicInfo;
import com.baidu.cyvoto.component.service.bluetooth.GattServiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get the characteristics of the peripheral's services.
 * 
 */
public class ServiceCharAction extends Action {
	@Override
	public void doAction(HostContext context, JSONObject data,
			ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		String peripheralId = data.optString("id");

		// A missing "services" array counts as an empty one: every discovered service is read.
		JSONArray serviceUuidsArray = data.optJSONArray("services");
		if (serviceUuidsArray == null) {
			serviceUuidsArray = new JSONArray();
		}
		String[] serviceUuids = new String[serviceUuidsArray.length()];
		for (int i = 0; i < serviceUuidsArray.length(); i++) {
			try {
				// As in the discovery action, an element that getString rejects leaves "" in its
				// slot rather than null.
				serviceUuids[i] = new String();
				serviceUuids[i] = serviceUuidsArray.getString(i);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		BleManager bleManager = BleManager.getInstance();
		if (!bleManager.readServices(peripheralId, serviceUuids,
				new BleManager.ServicesListener() {

					@Override
					public void onServicesRead(GattServiceInfo[] serviceInfoList) {
					    if(serviceInfoList != null && serviceInfoList.length > 0){
    						JSONObject jsonResult = new JSONObject();
    						for (GattServiceInfo serviceInfo : serviceInfoList) {
    							JSONArray charUuidArray = new JSONArray();
    							for (GattCharacteristicInfo charInfo : serviceInfo
    									.getCharacteristics()) {
    								JSONObject charJson = new JSONObject();
    								// A characteristic whose put fails is left out, and the rest
    								// of that service's list is still built.
    								try {
    									charJson.put("id", charInfo.getId());
    									charJson.put("type", charInfo.getType());
    									charUuidArray.put(charJson);
    								} catch (JSONException e) {
    									e.printStackTrace();
    								}
    							}
    							try {
    								// JSONObject.put replaces an existing key, so if two services
    								// share a UUID only the last one's characteristics remain.
    								jsonResult.put(serviceInfo.getUuid(),
    										charUuidArray);
    							} catch (JSONException e) {
    								e.printStackTrace();
    							}
    						}
    						callback.onResult(ActionResult
    								.successWithData(jsonResult));
					    }
					    else {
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
