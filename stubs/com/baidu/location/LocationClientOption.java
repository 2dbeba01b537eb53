/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: a plain
 * stand-in over Android's own LocationManager (last known fix; addresses from Android's Geocoder). Only the
 * members the app calls.
 */
package com.baidu.location;

/**
 * How a LocationClient locates; kept for its callers, the stand-in always reads the last fix.
 * With auto notify set, start() hands a fix to the listeners at once, as the SDK does.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean needAddress;
    private String prodName;
    boolean autoNotify;

    private boolean openGps;
    private String coorType = "bd09ll";
    private int scanSpan;
    private String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public String getCoorType() {
        return coorType;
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

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Whether fixes carry their address (address type "all", or asked for). */
    boolean wantsAddress() {
        return needAddress || "all".equals(addrType);
    }

    /** Whether fixes carry the device's heading; the stand-in's fixes carry none. */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /** Notify on the client's own (interval ms, distance m, mode); the stand-in notifies on start. */
    public void setOpenAutoNotifyMode(int minInterval, int minDistance, int mode) {
        this.autoNotify = true;
    }
}
