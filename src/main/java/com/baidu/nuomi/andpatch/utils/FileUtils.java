/*
 * File helpers: copying one file, extracting one named jar entry into a folder, and deleting a
 * file or folder tree. The stream helpers close everything in finally blocks, even when a step
 * throws.
 */
package com.baidu.nuomi.andpatch.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static void copy(File from, File to) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            // The destination is created or truncated. If opening it throws, the input that is
            // already open is still closed in finally.
            out = new FileOutputStream(to);
            StreamUtils.copy(in, out);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /** Extracts the entry {@code name} of the jar (zip) into dir/name. */
    public static void unzipFileInJar(String name, File jar, File dir) throws IOException {
        ZipFile zip = new ZipFile(jar);
        InputStream in = null;
        OutputStream out = null;
        try {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                throw new IOException(name + " not found in " + jar.getAbsolutePath());
            }
            in = zip.getInputStream(entry);
            // The entry name is used as a path under dir, so any folders in that name must already
            // exist.
            out = new FileOutputStream(new File(dir, name));
            StreamUtils.copy(in, out);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
            // The zip is closed after both streams, and an IOException from this close still
            // propagates.
            zip.close();
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only folders recurse. Children go first
        // because a non-empty folder can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
