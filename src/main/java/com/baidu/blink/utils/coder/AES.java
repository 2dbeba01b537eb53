package com.baidu.blink.utils.coder;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the option store in PreferenceUtil: texts are kept as hex of their cipher bytes.
 */
public class AES {

    /**
     * A 128-bit key derived from seed (first 16 bytes of its SHA-256).
     */
    public static byte[] getRawKey(byte[] seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed);
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        return key;
    }

    public static String encrypt(byte[] rawKey, String clearText) throws Exception {
        return toHex(cipher(Cipher.ENCRYPT_MODE, rawKey).doFinal(clearText.getBytes("UTF-8")));
    }

    public static String decrypt(byte[] rawKey, String encrypted) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, rawKey).doFinal(toByte(encrypted)), "UTF-8");
    }

    private static Cipher cipher(int mode, byte[] rawKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(rawKey, "AES"));
        return cipher;
    }

    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    public static String toHex(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
