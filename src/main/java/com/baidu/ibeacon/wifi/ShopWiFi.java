/*
 * Serializable query result: whether the WiFi exists, whether it can be joined, and an opaque
 * token that the manager's shop connect requires to be non-null.
 */
package com.baidu.ibeacon.wifi;

import java.io.Serializable;

public class ShopWiFi implements Serializable {

    private static final long serialVersionUID = 1L;

    public final Object token;

    public boolean canConnect;

    public boolean wifiExist;

    public ShopWiFi(boolean canConnect, boolean wifiExist, Object token) {
        this.canConnect = canConnect;
        this.wifiExist = wifiExist;
        this.token = token;
    }

}
