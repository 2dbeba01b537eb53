package com.baidu.crabsdk.lite.util;

/**
 * Stand-in for the crash SDK's (not served) upload cipher, whose scheme and key the tree lacks:
 * the content key is the two parts joined, and data is handed on unchanged.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String buildKey(String cuid, String uuid) {
        return cuid + uuid;
    }

    public static byte[] encrypt(byte[] data, String key) {
        return data;
    }

    /** The native catcher's .crab record, as it is. */
    public static String decodeCrabData(String data) {
        return data;
    }
}
