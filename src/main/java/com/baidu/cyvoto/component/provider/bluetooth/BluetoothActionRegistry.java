/*
 * Binds the action names that page scripts call to the Action classes that carry them out, all
 * inside the constructor, so every mapping is in place as soon as a registry object exists. One
 * name starts a QR scan; the rest cover Bluetooth LE work in roughly the order a page uses it:
 * starting or reading the adapter, scanning for peripherals, connecting, finding services and
 * characteristics, writing, receiving, reading RSSI, and watching for disconnects.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import com.baidu.cyvoto.component.provider.ActionManager;

public class BluetoothActionRegistry extends ActionManager {
	public BluetoothActionRegistry() {
		// 开启本地蓝牙
		// startBluetooth java 中对应的方法是：CheckBluetoothOpenAction
		registerActionClass("scanQRCode", ScanQRCodeAction.class);
		registerActionClass("startBluetooth", CheckBluetoothOpenAction.class);
		registerActionClass("getBluetoothState", BluetoothStateAction.class);
		registerActionClass("stopBluetooth", CheckBluetoothScanAction.class);
		registerActionClass("scanBluetoothPeri", ScanPeriAction.class);
		// stopScanBluetoothPeri java 中对应的方法是：CheckBluetoothConnectAction
		registerActionClass("stopScanBluetoothPeri",
				CheckBluetoothConnectAction.class);
		registerActionClass("connectBluetoothPeri", ConnectAction.class);
		registerActionClass("disconnectBluetoothPeri", DisconnectAction.class);
		registerActionClass("getBluetoothPeriService", PeriServicesAction.class);
		registerActionClass("getBluetoothServiceChar", ServiceCharAction.class);
		registerActionClass("subscribeBluetoothChar",
				NotifyCharacteristicAction.class);
		registerActionClass("sendDatatoBluetooth", SendDataAction.class);
		registerActionClass("receiveDatafromBluetooth",
				ReceiveDataAction.class);
		registerActionClass("getBluetoothPeriRSSI", PeriRssiAction.class);
		registerActionClass("listenDisconnect", ListenDisconnectAction.class);
	}
}
