package com.baidu.cyvoto.component.service.bluetooth;

/**
 * A device found by a scan: name, connection state and address (its id).
 */
public class BleDevice {
    String name;
    int state;
    String id;

    public BleDevice(String name, int state, String id) {
        this.name = name;
        this.state = state;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getId() {
        return id;
    }
}
