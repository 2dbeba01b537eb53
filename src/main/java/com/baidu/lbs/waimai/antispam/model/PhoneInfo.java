/*
 * Plain holder with one setter per field and no getters, so its values leave only through a
 * field-reading serializer such as Gson in JsonUtils. Renaming any field changes its emitted key,
 * so names such as basetationCELL and loc_lat must stay as written for whatever consumes those
 * keys.
 */
package com.baidu.lbs.waimai.antispam.model;

/**
 * The device attributes that the anti-spam SDK collects; serialized to JSON by field name.
 */
public class PhoneInfo {
    /**
     * Gson writes a float array as a JSON array of numbers. Arrays never set stay null and, by
     * Gson's default, are left out of the output.
     */
    private float[] accelerometerData2;
    private float[] accelerometerData1;
    private String antispam_sms_phone;
    private String cuid;
    private String versionName;
    private String timeStamp;
    private String sdkVersion;
    /**
     * Primitive fields are always written, so an unset int appears as 0. That is also the value of
     * ConnectivityManager.TYPE_MOBILE, whereas CompStorage.getNetworkStatus gives -1 when offline.
     */
    private int networkStatus;
    private String cpuHardware;
    /**
     * A long; if never set it serializes as 0.
     */
    private long startupTime;
    private String macAddr;
    private String bluetoothAddr;
    private String screen;
    private String model;
    private String sysVersion;
    private String routeIp;
    /**
     * Booleans serialize as true or false and read false when never set.
     */
    private boolean connectVpn;
    private boolean root;
    private boolean installedAlipay;
    private String baseband;
    private String bluetoothAddrOld;
    /**
     * A String array, written as a JSON array of strings.
     */
    private String[] linuxKernal;
    /**
     * Each ApkInfo serializes as an object holding its single field, e.g. {"name":"Maps"}.
     */
    private java.util.List<ApkInfo> apkInfos;
    private int basetationCELL;
    private int basetationLAC;
    private int batteryVoltage;
    private String operatorName;
    private String simIccid;
    private int userApp;
    private String wifiName;
    private String wifiMac;
    /**
     * Latitude and longitude are held as strings, so they are written as JSON strings, not
     * numbers.
     */
    private String loc_lat;
    private String loc_lng;

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setCpuHardware(String cpuHardware) {
        this.cpuHardware = cpuHardware;
    }

    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setBluetoothAddr(String bluetoothAddr) {
        this.bluetoothAddr = bluetoothAddr;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setRouteIp(String routeIp) {
        this.routeIp = routeIp;
    }

    public void setConnectVpn(boolean connectVpn) {
        this.connectVpn = connectVpn;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void setInstalledAlipay(boolean installedAlipay) {
        this.installedAlipay = installedAlipay;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public void setBluetoothAddrOld(String bluetoothAddrOld) {
        this.bluetoothAddrOld = bluetoothAddrOld;
    }

    /**
     * Setters store the reference as given. Arrays and the list are not copied, so later changes
     * by the caller show up in the JSON.
     */
    public void setLinuxKernal(String[] linuxKernal) {
        this.linuxKernal = linuxKernal;
    }

    public void setApkInfos(java.util.List<ApkInfo> apkInfos) {
        this.apkInfos = apkInfos;
    }

    public void setBasetationCELL(int basetationCELL) {
        this.basetationCELL = basetationCELL;
    }

    public void setBasetationLAC(int basetationLAC) {
        this.basetationLAC = basetationLAC;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setSimIccid(String simIccid) {
        this.simIccid = simIccid;
    }

    public void setUserApp(int userApp) {
        this.userApp = userApp;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setLoc_lat(String loc_lat) {
        this.loc_lat = loc_lat;
    }

    public void setLoc_lng(String loc_lng) {
        this.loc_lng = loc_lng;
    }

    public void setAntispam_sms_phone(String antispam_sms_phone) {
        this.antispam_sms_phone = antispam_sms_phone;
    }

    public void setAccelerometerData1(float[] accelerometerData1) {
        this.accelerometerData1 = accelerometerData1;
    }

    public void setAccelerometerData2(float[] accelerometerData2) {
        this.accelerometerData2 = accelerometerData2;
    }
}
