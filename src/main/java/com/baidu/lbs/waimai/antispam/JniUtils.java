/*
 * Loads the native library when the class initializes and gets key bytes and an IV from it. The
 * key bytes seed a SHA1PRNG instance, which drives a 128-bit AES key generator, and an AES cipher
 * is prepared. If native code returns null, or an algorithm or provider is unavailable, those
 * fields stay null. The other members are native entry points, such as the encoding rule used by
 * DeviceInfo and the RSA public key.
 */
package com.baidu.lbs.waimai.antispam;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class JniUtils {
    private static byte[] keyValue;
    private static byte[] iv;
    private static SecretKey secretKey;
    private static AlgorithmParameterSpec ivSpec;
    private static Cipher cipher;

    static{
        // Touching any member of this class first loads the library. If the library cannot be
        // loaded, class initialization fails.
        System.loadLibrary("WMAntiSpam");
        keyValue = getKeyValue();
        iv = getIv();

        if(keyValue!=null && iv!=null){
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG","Crypto");
                // The seed is set before the generator is initialized, so the key comes from this
                // seeded random source.
                secureRandom.setSeed(keyValue);
                keyGenerator.init(128,secureRandom);
                secretKey = keyGenerator.generateKey();
                ivSpec = new IvParameterSpec(iv);
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            } catch (NoSuchAlgorithmException e) {
            } catch (NoSuchPaddingException e) {
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取AES加密规则
     */
    static native String getAESEncodeRules();

    /**
     * 生成AES加密规则
     */
    static native String generateAESEncodeRules();

    /**
     * 设置AES加密规则
     */
    static native void setAESEncodeRules(byte[] bytes);

    /**
     * 释放AES加密规则
     */
    static native void releaseAESEncodeRule();

    /**
     * 获取IV
     */
    static native byte[] getIv();

    /**
     * 获取AES加密key
     */
    static native byte[] getKeyValue();

    static native String getMixAESRules(String str1,String str2);

    static native String getDESEncodeRule(String str);

    static native void setDESEncodeRuleString(String str);

    /**
     * 获取RSA加密key
     */
    static native String getRSAPubKey();

    static native String  createCheatInfoKey(String key);
}
