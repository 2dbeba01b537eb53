/*
 * Serves as the flat record that DeviceUtil fills with device, network, battery and app details
 * and then serializes to JSON with Gson before encryption, so the public field names become the
 * JSON keys. DeviceUtil keeps one shared instance, so a field that a later fill does not overwrite
 * keeps its earlier value. Values that could not be read are often stored as sentinels such as
 * "-1" or -1.
 */
package com.baidu.cyvoto.component.env;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.util.List;

public class DeviceInfo implements KeepAttr {
    public String cuid;
    /**
     * Holds the text of a double, for example "-1.0" when no location is configured.
     */
    public String loc_lng;
    public String loc_lat;
    public String timeStamp;
    /**
     * Uses the int codes from DeviceUtil.getNetworkStatus: 0, 1 or 2.
     */
    public int networkStatus;
    /**
     * Taken from the last saved BatteryInfo, or -1 when nothing parsable is stored.
     */
    public int batteryVoltage;
    public String operatorName;
    /**
     * Milliseconds since boot from SystemClock.elapsedRealtime, or -1 for a null context.
     */
    public long startupTime;
    public String screen;
    /**
     * Has one entry per non-system app; userApp is set to this list's size in the same step.
     */
    public List<ApkInfo2> apkInfos;
    public int userApp;
    public String macAddr;
    public String bluetoothAddr;
    public String versionName;
    public String cpuHardware;
    public String gycroscopeInfo;
    public float[] accelerometerData1;

    public float[] accelerometerData2;
    public String simIccid;
    public String wifiName;
    public int basetationCELL;
    public int basetationLAC;
    public int systemVolume;
    public String wifiMac;

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLoc_lat(String loc_lat) {
        this.loc_lat = loc_lat;
    }

    public void setLoc_lng(String loc_lng) {
        this.loc_lng = loc_lng;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setSimIccid(String simIccid) {
        this.simIccid = simIccid;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setSystemVolume(int systemVolume) {
        this.systemVolume = systemVolume;
    }

    public void setApkInfos(List<ApkInfo2> apkInfos) {
        this.apkInfos = apkInfos;
    }

    public void setUserApp(int userApp) {
        this.userApp = userApp;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setBluetoothAddr(String bluetoothAddr) {
        this.bluetoothAddr = bluetoothAddr;
    }

    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setCpuHardware(String cpuHardware) {
        this.cpuHardware = cpuHardware;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }

}
