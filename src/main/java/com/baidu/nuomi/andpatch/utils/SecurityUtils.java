/*
 * Hashes a file's contents with MD5, reading 8192-byte chunks so the whole file is never held in
 * memory.
 */
package com.baidu.nuomi.andpatch.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    /** The lower-case hex MD5 of the file's bytes; null when the file can't be read. */
    public static String md5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops sign extension, and %02x pads to two digits. So byte -1
                // becomes "ff" and byte 10 becomes "0a", and the result is always 32 characters
                // long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
}
