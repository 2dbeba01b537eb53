package com.baidu.cyvoto.component.service.bluetooth;

/**
 * One characteristic of a GATT service: its UUID and its property bits.
 */
public class GattCharacteristicInfo {
    String id;
    int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
