/*
 * Starts a BLE scan with the given "timeout" and reports each device found as its own result on
 * the same callback, so one request can produce many answers. Each result nests the device's name,
 * state and id under "peripheral". It also carries the raw advertisement bytes as hex under
 * advertisementData.scanRecord and the signal strength under "RSSI".
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.bluetooth.BleDevice;
import com.baidu.cyvoto.component.service.bluetooth.BleManager;

import org.json.JSONObject;

/**
 * Scan BLE devices nearby.
 * 
 */
public class ScanPeriAction extends Action {

	@Override
	public void doAction(HostContext context, JSONObject data,
			ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, data, callback, comp, curPageFrame);

		// optInt returns 0 when "timeout" is missing or not a number; the value goes to
		// scanDevices unchanged, and scanDevices decides what 0 means.
		int timeout = data.optInt("timeout");
		
		BleManager bleManager = BleManager.getInstance();
		bleManager.scanDevices(new BleManager.ScanListener(){

            @Override
            public void onDeviceFound(BleDevice device, byte[] scanRecord,
					int rssi) {
				JSONObject jsonResult = new JSONObject();				
				JSONObject deviceJsonObj = new JSONObject();
				JSONObject dataJsonObj = new JSONObject();
				try {
					deviceJsonObj.put("name", device.getName());
					deviceJsonObj.put("state", device.getState());
					deviceJsonObj.put("id", device.getId());
					dataJsonObj.put("scanRecord", BleManager.bytesToHexString(scanRecord));
					jsonResult.put("peripheral", deviceJsonObj);
					jsonResult.put("advertisementData", dataJsonObj);
					jsonResult.put("RSSI", rssi);
					callback.onResult(ActionResult.successWithData(jsonResult));
				} catch (Exception e) {
					e.printStackTrace();
					callback.onResult(ActionResult.fail());
				}
			}}
		, timeout);
	}

    @Override public boolean needStatRunloop()
    {
        return false;
    }
}
