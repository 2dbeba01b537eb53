package com.baidu.cyvoto.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding, Base64 text) of the texts the app and the shop server exchange
 * encrypted: coupon codes, feedback contacts. The key the two share is a setting, the system
 * property {@value #KEY_PROPERTY} (at least 8 bytes); while none is set the texts go as they are.
 */
public class DESEncryptUtils {

    public static final String KEY_PROPERTY = "shop.des.key";

    private static SecretKey key() throws Exception {
        String key = System.getProperty(KEY_PROPERTY);
        if (key == null || key.length() < 8) {
            return null;
        }
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
    }

    /** The text encrypted; null when it can't be. */
    public static String desEncrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            SecretKey key = key();
            if (key == null) {
                return text;
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text decrypted; null when it can't be. */
    public static String desDecrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            SecretKey key = key();
            if (key == null) {
                return text;
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
