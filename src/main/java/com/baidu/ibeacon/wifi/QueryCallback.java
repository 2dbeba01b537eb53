/*
 * Receives the shop WiFi found by a query made through the manager.
 */
package com.baidu.ibeacon.wifi;

public interface QueryCallback {
    void callback(ShopWiFi wifi);
}
