package com.baidu.ibeacon.model;

import java.io.Serializable;

/**
 * One notice pulled for nearby beacons or a shop's Wi-Fi: its type (Constant.TYPE_*), the deal or
 * topic id, the texts, a web page, and the Wi-Fi to join.
 */
public class BeaconPullEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public int tid;
    public String title;
    public String content;
    public String url;
    public String wifi_mac_add;
    public String wifi_ssid;
    public String wifi_pwd;
}
