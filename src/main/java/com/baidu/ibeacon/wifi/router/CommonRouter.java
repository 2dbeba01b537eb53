/*
 * Router for an ordinary hotspot. connect only joins it, using the stored password and a cipher
 * type that is inferred from scan results unless passed in. It throws RouterConnectException when
 * joining fails, and does nothing further once joined.
 */
package com.baidu.ibeacon.wifi.router;

import android.content.Context;

import com.baidu.ibeacon.wifi.util.WifiConnector.WifiCipherType;

/**
 * 普通路由器连接器,连接普通路由器，支持不同加密算法
 *
 */
public class CommonRouter extends AbstractRouter {


    private static final long serialVersionUID = 1L;

    public CommonRouter(final Context c, final String ssid, final String bssid, final String pwd) {
        super(c, ssid, bssid, pwd);
    }

    public CommonRouter(final Context c, final String ssid, final String bssid, final String pwd, WifiCipherType cipherType) {
        super(c, ssid, bssid, pwd, cipherType);
    }

    @Override
    public void connect() {
        if (doConnectHotspot() == false) {
            throw new RouterConnectException("can not connect to the hotspot,router info:" + toString());
        }
    }
}
