/*
 * Stores cached resource bytes as one file per entry in a single directory, named after the
 * request's cache key with a .0 suffix. put writes through a .tmp file and renames it into place,
 * while openFile and remove address the same .0 name. getSize and needsTrim sum the directory and
 * compare it with the byte limit given to open. saveBytes and openStream cast their key to
 * CachedResourceRequest, so they accept only that type.
 */
package com.baidu.cyvoto.component.service.resources.a;

import android.text.TextUtils;

import com.baidu.cyvoto.component.service.resources.DiskCache;
import com.baidu.cyvoto.component.service.resources.ResourceRequest;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DiskResourceCache implements DiskCache {

    private static final String TAG = DiskResourceCache.class.getSimpleName();

    /**
     * -1 marks the size as not yet measured; any other value is the total from the last directory
     * scan, which put and remove do not update.
     */
    private long cachedSize = -1;
    private String cacheDir;
    private long maxSize;

    @Override
    public void saveBytes(ResourceRequest key, byte[] data) {
        put((CachedResourceRequest) key, data);
    }

    @Override
    public FileInputStream openStream(ResourceRequest key) {
        return openFile((CachedResourceRequest) key);
    }

    /**
     * Creates the directory when missing and throws if the path exists but is not a directory,
     * which open turns into a null result.
     */
    private DiskResourceCache(String cacheDir, long maxSize) throws Exception {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            throw new Exception(cacheDir + " is not a directory");
        }
    }

    public static DiskResourceCache open(String cacheDir, long maxSize) {
        DiskResourceCache cache = null;
        try {
            cache = new DiskResourceCache(cacheDir, maxSize);
        } catch (Exception e) {
            Log.e(TAG, "---open---" + e.getMessage());
        }
        return cache;
    }

    /**
     * Returns null for a null key, an empty cache key, a missing file or an error while opening;
     * the caller must close the returned stream.
     */
    public FileInputStream openFile(CachedResourceRequest key) {
        FileInputStream stream = null;
        try {
            if (key != null && !TextUtils.isEmpty(key.getCacheKey())) {
                String fullPath = String.format("%1$s/%2$s.0", cacheDir, key.getCacheKey());
                File file = new File(fullPath);
                if (file.exists()) {
                    stream = new FileInputStream(file);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "---get---" + e.getMessage());
        }
        return stream;
    }

    @Override
    public long getSize(boolean fromFile) {
        long size = 0;
        if (fromFile || cachedSize < 0) {
            try {
                File dir = new File(cacheDir);
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    cachedSize = 0;
                    for (File file : files) {
                        cachedSize += file.length();
                    }
                    size = cachedSize;
                }
            } catch (Exception e) {
                Log.e(TAG, "---size---" + e.getMessage());
            }
        } else {
            size = cachedSize;
        }
        return size;
    }

    // 先写入临时文件，再重命名为缓存文件
    public void put(CachedResourceRequest key, byte[] data) {
        FileOutputStream stream = null;
        try {
            if (key != null && !TextUtils.isEmpty(key.getCacheKey())) {
                File dir = new File(cacheDir);
                if (dir.exists() && dir.isDirectory()) {
                    String tmpPath = key.getCacheKey() + ".tmp";
                    File tmpFile = new File(dir, tmpPath);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }

                    stream = new FileOutputStream(tmpFile);
                    stream.write(data);
                    stream.flush();

                    String fullPath = String.format("%1$s/%2$s.0", cacheDir, key.getCacheKey());
                    File file = new File(fullPath);
                    // The old entry is deleted before the rename because File.renameTo is not
                    // guaranteed to replace an existing target.
                    if (file.exists()) {
                        file.delete();
                    }
                    tmpFile.renameTo(file);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "---put---" + key.getCacheKey() + "---" + e.getMessage());
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    @Override
    public void remove(String key) {
        try {
            String fullPath = String.format("%1$s/%2$s.0", cacheDir, key);
            File file = new File(fullPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e(TAG, "---remove---" + key + "---" + e.getMessage());
        }
    }

    @Override
    public boolean needsTrim() {
        return getSize(true) > maxSize;
    }

}
