package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;

import com.baidu.rigel.cache.CopyCancelCheck;
import com.baidu.rigel.cache.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of loaded images and voices in one folder, named by the file name generator from their
 * uri or key.
 */
public class DiskCache {
    private final File cacheDir;
    private final FileNameGenerator fileNameGenerator;

    public DiskCache(File cacheDir, FileNameGenerator fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        cacheDir.mkdirs();
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public File getFile(String key) {
        if (key == null) {
            return null;
        }
        return new File(cacheDir, fileNameGenerator.generateFileName(key));
    }

    /**
     * Copies the stream into the key's file, telling the check how much is copied; false when the
     * stream is null or fails, or the check stopped the copy (nothing is kept then).
     */
    public boolean save(String key, InputStream in, CopyCancelCheck check) throws IOException {
        if (in == null) {
            return false;
        }
        File file = getFile(key);
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out;
        try {
            out = new FileOutputStream(tmp);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        boolean copied;
        try {
            copied = IoUtils.copyStream(in, out, check, 8192);
        } finally {
            out.close();
            in.close();
        }
        if (!copied) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    public boolean put(String key, Bitmap bitmap) throws IOException {
        OutputStream out = new FileOutputStream(getFile(key));
        try {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
