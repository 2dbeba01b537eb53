package com.baidu.ibeacon.wifi.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the parameters of the Wi-Fi service's requests, and checks the signed login pages of
 * shop routers: the parameters sorted by name as "k=v&amp;k=v", and their MD5 in hex.
 */
public final class SignUtil {
    private SignUtil() {
    }

    public static String sortParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static String sign(String sortedParams) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sortedParams.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
