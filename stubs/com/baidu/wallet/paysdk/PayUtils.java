/*
 * Stand-in for the pay SDK's helpers (com.baidu.wallet.paysdk, not served): the SDK encrypts device
 * data for its pay platform with the platform's key, which can't be had; the pay platform is not
 * rebuilt, so the value goes as it is.
 */
package com.baidu.wallet.paysdk;

public final class PayUtils {
    private PayUtils() {
    }

    public static String encrypt(String keyName, String value) {
        return value == null ? "" : value;
    }
}
