/*
 * Computes MD5 digests of byte arrays and files as 32-character lowercase hex strings, and
 * compares a file's digest with an expected one. Any failure while hashing, such as a missing
 * file, gives null instead of an exception.
 */
package com.baidu.bainuolib.util;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * md5 校验工具类.
 * <p/>
 */
public class Md5Utils {

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * md5校验,判断md5是否一致.
     *
     * @param file      校验的文件
     * @param expectMd5 预期的md5值
     */
    public static boolean verifyMd5(File file, @NonNull String expectMd5) {
        String fileMd5 = md5(file);
        // The match is exact and case-sensitive, so an uppercase expected value never matches, and
        // a null digest from a failed read gives false.
        if (expectMd5.equals(fileMd5)) {
            return true;
        }
        return false;
    }

    /**
     * 计算字节数组的md5
     *
     * @param bytes 字节内容
     * @return md5后的值, 或者null
     */
    public static String md5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            byte[] md = digest.digest();
            return bytesToHex(md);
        } catch (Exception e) {
            //continue
        }
        return null;
    }

    public static String md5(File f) {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            fis = new FileInputStream(f);
            // Reads 4 KB chunks so large files are hashed without being loaded whole.
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                md.update(buffer, 0, len);
            }
            return bytesToHex(md.digest());
        } catch (Exception e) {
            //continue
        } finally {
            StreamUtils2.closeQuietly(fis);
        }
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            // Maps the signed byte to 0..255: -1 becomes 255, whose nibbles 15 and 15 give ff.
            // Small values keep a leading 0, so every byte yields two characters.
            n = 256 + n;
        }
        int d1 = n >> 4;
        int d2 = n & 0xF;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }
}
