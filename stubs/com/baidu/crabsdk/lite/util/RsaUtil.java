package com.baidu.crabsdk.lite.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the crash SDK's (not served) RSA wrap of the content key, whose public key the tree
 * lacks: the key goes as Base64 of its text.
 */
public final class RsaUtil {

    private RsaUtil() {
    }

    public static String encryptIntoBase64(String key) {
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
