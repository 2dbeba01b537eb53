package com.baidu.blink.utils.coder;

public class Base64 {

    public static String encode(byte[] data) {
        return data == null ? "" : java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
