/*
 * Computes MD5 digests and renders bytes as hex text. toMd5 hashes the whole array and passes the
 * 16-byte digest to toHexString with an empty separator, which gives 32 hex characters.
 */
package com.baidu.android.bbalbs.common.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5实现工具类
 *
 */
public class MD5Util {

    /**
     * 计算md5
     *
     * @param data  被计算的数据
     * @param upper 是否使用大写
     * @return 返回被计算数据的md5
     */
    public static String toMd5(byte[] data, boolean upper) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.reset();
            md5.update(data);

            return toHexString(md5.digest(), "", upper);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5, so this branch is not expected to run; it only
            // turns the checked exception into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    public static String toHexString(byte[] bs, String separator, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (final byte b : bs) {
            String value = Integer.toHexString(b & 0xFF);
            if (upper) {
                value = value.toUpperCase();
            }
            // Integer.toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to
            // "0a". The separator is appended after every byte, including the last.
            if (value.length() == 1) {
                sb.append("0");
            }
            sb.append(value).append(separator);
        }

        return sb.toString();
    }
}
