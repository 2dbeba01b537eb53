package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;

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

    /** Copies the stream into the key's file; false when the stream is null or fails. */
    public boolean save(String key, InputStream in, Object listener) throws IOException {
        if (in == null) {
            return false;
        }
        File file = getFile(key);
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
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
