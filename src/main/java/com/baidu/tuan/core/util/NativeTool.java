package com.baidu.tuan.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's file tools (unzip, fingerprint of a file tree), done in Java.
 */
public class NativeTool {

    /**
     * Unpacks the zip file into the directory. False when the file is no zip or an entry would
     * leave the directory.
     */
    public static boolean unzip(String zipPath, String destDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            File root = new File(destDir).getCanonicalFile();
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.equals(root)
                        && !target.getPath().startsWith(root.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    StreamUtils.copyStream(in, out, buffer);
                } finally {
                    StreamUtils.closeQuietly(in);
                    StreamUtils.closeQuietly(out);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The fingerprint file that a component folder keeps of itself (IntegrityChecker): not digested. */
    private static final String FINGERPRINT_FILE = "/dcpscompfingerprint";

    /**
     * MD5 over the relative paths and contents of every file under the path (or of the one file),
     * in name order, the folder's own fingerprint file left out: its digest is the same before and
     * after the fingerprint is written. Null when nothing can be read.
     */
    public static String fileMd5(String path) {
        try {
            File root = new File(path);
            if (!root.exists()) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            update(digest, root, "");
            return MD5Tool.toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static void update(MessageDigest digest, File file, String name) throws Exception {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            Arrays.sort(children);
            for (File child : children) {
                update(digest, child, name + "/" + child.getName());
            }
        } else if (!name.equals(FINGERPRINT_FILE)) {
            digest.update(name.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                }
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
    }
}
