package com.baidu.lbs.waimai.antispam.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of the collected device JSON with the rule (key) that the native library gives,
 * as Base64 without line breaks.
 */
public final class EncodeUtils {
    private EncodeUtils() {
    }

    public static String encode(String data, String rule) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(rule.getBytes(utf8))));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(utf8)), Base64.NO_WRAP);
    }
}
