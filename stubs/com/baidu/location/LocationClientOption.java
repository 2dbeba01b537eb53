/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: a plain
 * stand-in over Android's own LocationManager (last known fix; no address lookup). Only the
 * members the app calls.
 */
package com.baidu.location;

/** How a LocationClient locates; kept for its callers, the stand-in always reads the last fix. */
public class LocationClientOption {
    private boolean openGps;
    private String coorType = "bd09ll";
    private int scanSpan;
    private String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
