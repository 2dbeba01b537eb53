/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64.
 */
package com.baidu.cyvoto.component.env;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
    public static String encode(String message, String keyStr) throws Exception {
        // The key is the first 24 bytes of the string in the platform default charset; fewer than
        // 24 bytes makes DESedeKeySpec throw InvalidKeyException.
        DESedeKeySpec keySpec = new DESedeKeySpec(keyStr.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = keyFactory.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("01234567".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // Padding always adds 1 to 8 bytes to reach a multiple of 8. For example, a 20-byte UTF-8
        // message gives 24 ciphertext bytes and 32 Base64 characters.
        byte[] bytes = cipher.doFinal(message.getBytes("utf-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }


}
