/*
 * Computes MD5 digests of a byte array or a file and renders them as lowercase hex strings. Both
 * md5 methods feed a MessageDigest and pass it to the private byteToHex. That method turns each
 * digest byte into two characters through the sixteen-entry lookup array.
 */
package com.baidu.cyvoto.component.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * md5相关工具类
 * 
 */
public class Md5Utils {
    /**
     * Index i holds the hex digit for value i, from 0 to 15.
     */
    private static final String[] STRING_ARRAY = new String[] { "0", "1", "2",
            "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * 将byte数值转变为16进制字符串
     */
    private static String byteToHex(byte byteValue) {
        int n = byteValue;
        if (n < 0) {
            // A negative byte gets 256 added to reach its unsigned value, e.g. byte -1 becomes
            // 255, which splits into 15 and 15 and prints "ff"; byte 10 splits into 0 and 10 and
            // prints "0a".
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return STRING_ARRAY[d1] + STRING_ARRAY[d2];
    }

    /**
     * 计算md5
     * 
     */
    public static String md5(byte[] data) {
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            // Any exception leaves the result null, with nothing logged.
            resultString = byteToHex(md);
        } catch (Exception e) {
        }
        return resultString;
    }

    /**
     * 将消息摘要转换为16进制字符串
     */
    private static String byteToHex(MessageDigest dig) {

        StringBuilder stringBuilder = new StringBuilder();
        // 用字节表示消息摘要
        byte[] byteDigest = dig.digest();

        for (int m = 0; m < byteDigest.length; m++) {
            // digest() completes the hash and resets the MessageDigest, so it is called once per
            // result; the 16 MD5 bytes give a 32-character string.
            stringBuilder.append(byteToHex(byteDigest[m]));
        }
        return stringBuilder.toString();
    }

    /**
     * @return 获得文件的md5值
     */
    public static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int rdlen;
                // The file is hashed in 4096-byte chunks, and only rdlen bytes of each read are
                // fed in, so a short last read adds no stale buffer bytes.
                while ((rdlen = in.read(buffer, 0, buffer.length)) != -1) {
                    digest.update(buffer, 0, rdlen);
                }
            } finally {
                in.close();
            }
            return byteToHex(digest);
        } catch (Exception e) {
            // A missing or unreadable file is logged and yields null.
            e.printStackTrace();
            return null;
        }
    }
}
