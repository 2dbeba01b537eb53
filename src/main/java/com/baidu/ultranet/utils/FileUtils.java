package com.baidu.ultranet.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File helpers of the native library update: MD5 of a file, directory copy and delete.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Lower-case hex MD5 of the file's bytes; null when it can't be read. */
    public static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /** Copies the files and folders inside from into to, creating to; false when a copy fails. */
    public static boolean copyDirectory(File from, File to) {
        to.mkdirs();
        File[] children = from.listFiles();
        if (children == null) {
            return true;
        }
        boolean copied = true;
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copied &= copyDirectory(child, target);
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(child);
                out = new FileOutputStream(target);
                StreamUtils.copyStream(in, out);
            } catch (IOException e) {
                copied = false;
            } finally {
                StreamUtils.closeQuietly(in);
                StreamUtils.closeQuietly(out);
            }
        }
        return copied;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
