package com.baidu.ibeacon.wifi.util;

// 类型
public enum WifiConnector$WifiCipherType {
    /**
     * connect returns false for WIFICIPHER_INVALID, as it does for a null type.
     */
    WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_WPA2, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
}
