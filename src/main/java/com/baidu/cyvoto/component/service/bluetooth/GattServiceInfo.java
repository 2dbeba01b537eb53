/*
 * Holds one GATT service's UUID string and its characteristic summaries, as filled in by
 * BleManager.readServices for ServicesListener.
 */
package com.baidu.cyvoto.component.service.bluetooth;

public class GattServiceInfo{
    String uuid;
    GattCharacteristicInfo[] characteristics;

    public GattCharacteristicInfo[] getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(GattCharacteristicInfo[] characteristics) {
        this.characteristics = characteristics;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
