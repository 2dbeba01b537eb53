/*
 * Computes MD5 digests as lower-case hex text, either of a byte array in one step or of a file
 * streamed in chunks. Both return null instead of throwing when anything fails, and both share
 * toHex, which NativeTool also uses.
 */
package com.baidu.tuan.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 as lower-case hex, of bytes or of a file's content. A file that can't be read gives null.
 */
public class MD5Tool {

    public static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading 8192 bytes at a time keeps memory use flat for large files.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and failure alike; in is still null when opening the file failed.
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Masking with 0xf undoes sign extension: byte 0xAB (-85) gives 'a' then 'b', so "ab".
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
