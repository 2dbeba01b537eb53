/*
 * Registers the hardware actions by name on top of the Bluetooth action registry, mapping
 * scanQRCode, getWifiAround, openVoice and stopVoice to their action classes. doAction passes
 * every call straight to the parent registry, which dispatches by actionName.
 */
package com.baidu.cyvoto.actionprovider.hardware;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.bluetooth.BluetoothActionRegistry;
import com.baidu.cyvoto.component.provider.bluetooth.ScanQRCodeAction;

import org.json.JSONObject;

public class HardwareActionProvider extends BluetoothActionRegistry {

    /**
     * Registration runs in the constructor, so every instance carries these four names before its
     * first doAction.
     */
    public HardwareActionProvider() {
        registerActionClass("scanQRCode", ScanQRCodeAction.class);
        registerActionClass("getWifiAround", GetWifiAroundAction.class);
        registerActionClass("openVoice", OpenVoiceAction.class);
        registerActionClass("stopVoice", StopVoiceAction.class);

    }

    @Override
    public void doAction(HostContext context, String actionName, JSONObject data, Component comp, String parserResult, Action.ResultCallback callback) {
        super.doAction(context, actionName, data, comp, parserResult, callback);
    }
}
