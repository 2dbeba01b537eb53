/*
 * Serializable contract for a hotspot: SSID and BSSID, getting and setting the password, connect,
 * and checks for presence in scan results and for encryption.
 */
package com.baidu.ibeacon.wifi.router;

import java.io.Serializable;

public interface Router extends Serializable {

    public String getBSSID();

    public String getSSID();

    public String getPassword();

    public void configPassword(String password);

    public void connect();

    public boolean isNearby();

    public boolean isEncrypt();
}
