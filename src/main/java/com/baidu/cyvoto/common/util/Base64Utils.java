package com.baidu.cyvoto.common.util;

/**
 * Base64 text of bytes and back (RSATool's keys, ciphertexts and signatures).
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
