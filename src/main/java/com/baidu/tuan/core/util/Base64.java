/*
 * Encodes a byte range as standard padded Base64 text.
 */
package com.baidu.tuan.core.util;

/**
 * Base64 text of bytes.
 */
public class Base64 {

    public static String encodeBytes(byte[] source, int offset, int length) {
        // A negative length makes copyOfRange throw.
        return java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(source, offset, offset + length));
    }
}
