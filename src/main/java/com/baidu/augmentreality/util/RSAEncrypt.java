/*
 * Encrypts a string with an RSA public key. The key text is passed through Base64.decode and read
 * as an X.509-encoded public key. The plaintext bytes are encrypted in one block with PKCS#1 v1.5
 * padding, and the result is passed through Base64.encode.
 */
package com.baidu.augmentreality.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * utility for encrypt
 */
public class RSAEncrypt {
    /**
     * @param v
     *            明文
     * @param key
     *            Base64编码的公钥
     * @return Base64编码的密文，明文为null时返回null
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(String v, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (v == null) {
            return null;
        }

        // A new Cipher and key are built on every call, so no state is kept between calls.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        byte[] arrayKey = Base64.decode(key);
        PublicKey pubkey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(arrayKey));
        cipher.init(Cipher.ENCRYPT_MODE, pubkey);
        // getBytes uses the platform default charset, and a single doFinal means the bytes must
        // fit one block, e.g. at most 256 - 11 = 245 bytes for a 2048-bit key.
        byte[] result = cipher.doFinal(v.getBytes());
        return new String(Base64.encode(result));
    }
}
