package com.brimerio.security;

/**
 * Stand-in for the report SDK's upload cipher, whose scheme and key the tree does not hold (the
 * report server is not rebuilt): the bytes are handed on unchanged.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static byte[] encrypt(byte[] data) {
        return data;
    }
}
