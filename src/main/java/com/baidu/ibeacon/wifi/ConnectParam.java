/*
 * Serializable description of a network to join: SSID, BSSID, password and cipher type. The
 * two-argument constructor sets isBailianWiFi and gives no password. The three-argument one leaves
 * that flag false, and type stays null for the caller to fill.
 */
package com.baidu.ibeacon.wifi;

import com.baidu.ibeacon.wifi.util.WifiConnector.WifiCipherType;

import java.io.Serializable;

public class ConnectParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ssid;

    public String bssid;

    public String pwd;

    public WifiCipherType type;

    public boolean isBailianWiFi;

    public ConnectParam(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.isBailianWiFi = true;
    }

    public ConnectParam(String ssid, String bssid, String pwd) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.pwd = pwd;
    }
}
