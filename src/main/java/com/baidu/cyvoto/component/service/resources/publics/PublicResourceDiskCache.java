/*
 * Looks up and stores public resources on disk, keyed by each request's cache key and checked
 * against its MD5. getStream first tries a file inside the requesting component's version
 * directory when the request is of component type, remembering verified paths in memoryEntries. It
 * then falls back to the common cache directory, where each key owns a subdirectory holding one
 * file named by its MD5. save writes the data to a temporary file, replaces the key's subdirectory
 * and moves the file into it, then records the path and MD5 in entries so later lookups skip the
 * directory scan. getSize and needsTrim measure the whole directory against maxSize.
 */
package com.baidu.cyvoto.component.service.resources.publics;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.service.resources.DiskCache;
import com.baidu.cyvoto.component.service.resources.ResourceRequest;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.MD5Tool;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class PublicResourceDiskCache implements DiskCache {

    private static final String TAG = PublicResourceDiskCache.class.getSimpleName();
    /**
     * Root directory of the common cache; each cache key becomes a subdirectory under it.
     */
    private String cacheDir;
    /**
     * A negative value means the size has not been computed yet, so getSize walks the directory on
     * its next call.
     */
    private long cacheSize = -1;
    /**
     * Common-cache index from cache key to a verified file path and MD5, filled by save and by
     * directory scans in getStream.
     */
    private Map<String, CacheEntry> entries;
    /**
     * Index for component resources; it is created on the first verified match and stays null
     * until then.
     */
    private Map<String, CacheEntry> memoryEntries;
    /**
     * Byte limit that needsTrim compares against a freshly computed size.
     */
    private long maxSize;

    /**
     * Creates the directory when it is absent, and throws when the path exists as a plain file so
     * that open can report the failure.
     */
    private PublicResourceDiskCache(String cacheDir, long maxSize) throws Exception {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            if (!file.isDirectory()) {
                throw new Exception(cacheDir + " is not a directory");
            }
        }
        this.entries = new ArrayMap<String, CacheEntry>();
    }

    /**
     * Returns null instead of throwing when construction fails, so callers must check the result.
     */
    public static PublicResourceDiskCache open(String cacheDir, long maxSize) {
        PublicResourceDiskCache cache = null;

        try {
            cache = new PublicResourceDiskCache(cacheDir, maxSize);
        } catch (Exception e) {
            Log.e(TAG, "---open---" + e.getMessage());
        }
        return cache;
    }

    /**
     * Returns an open stream for the request, or null on a miss; the caller receives the stream
     * and is responsible for closing it.
     */
    public FileInputStream getStream(PublicResourceRequest key) {
        FileInputStream stream = null;
        if (key != null) {
            String cacheKey = key.getCacheKey();
            if (!TextUtils.isEmpty(cacheKey)) {
                CacheEntry entry;
                try {
                    String md5 = key.getMd5();
                    File file = null;

                    // 首先查找 component的cache
                    if (key.getResourceType() == PublicResourceRequest.ResourceType.COMPONENT) {
                        // The component is looked up by the request's from value and must allow
                        // this resource before its files are used.
                        Component component = ServiceManager2.getInstance().getComponentManager()
                                .getComponent(key.getFrom());
                        if (component != null && component.allowsPublicResource(key)) {
                            String path = null;
                            entry = null;
                            if (memoryEntries != null) {
                                entry = memoryEntries.get(cacheKey);
                                if (entry != null) {
                                    path = entry.path;
                                }
                            }

                            // Without a remembered path, the file is resolved against the
                            // component's version directory; for example, version dir /v1 and path
                            // js/a.js give /v1/js/a.js.
                            if (path == null) {
                                path = component.getVersionDir() + File.separator + key
                                        .getPath();
                            }
                            file = new File(path);
                            // isInsideDir compares canonical paths, so a path whose ".." segments
                            // lead outside the version directory is not opened.
                            if (file != null && file.exists()
                                    && isInsideDir(new File(component.getVersionDir()), file)) {
                                // Hashing is skipped when no MD5 is requested, or when the
                                // remembered entry was already verified against this same MD5.
                                if (TextUtils.isEmpty(md5) || entry != null && md5.equals(entry.md5)) {
                                    stream = new FileInputStream(file);
                                } else {
                                    // Otherwise the file is hashed; on a match its path and hash
                                    // are remembered so the next request with that MD5 takes the
                                    // fast branch, and on a mismatch stream stays null.
                                    String md5_file = MD5Tool.md5(file);
                                    if (md5.equals(md5_file)) {
                                        if (entry == null) {
                                            entry = new CacheEntry();
                                            if (memoryEntries == null) {
                                                memoryEntries = new ArrayMap<String, CacheEntry>();
                                            }
                                            memoryEntries.put(
                                                    cacheKey,
                                                    entry);
                                        }
                                        entry.path = path;
                                        entry.md5 = md5_file;
                                        stream = new FileInputStream(file);
                                    }
                                }
                            }
                        }
                    }

                    if (stream == null) {
                        // 尝试查找 common cache
                        key.setResourceType(PublicResourceRequest.ResourceType.COMMON_RESOURCE);
                        // A key already in the index is served without touching the directory; if
                        // its recorded MD5 differs from the requested one, the result is null.
                        boolean isContainsEntry = entries.containsKey(cacheKey);
                        if (isContainsEntry) {
                            entry = entries.get(cacheKey);
                            if (TextUtils.isEmpty(md5) || md5.equals(entry.md5)) {
                                File file2 = new File(entry.path);
                                if (file2 != null && file2.exists()) {
                                    stream = new FileInputStream(file2);
                                }
                            }
                        } else {
                            // An unknown key scans cacheDir/cacheKey: subdirectories are deleted,
                            // and a file is kept only if its name equals its own MD5 and also
                            // equals the requested MD5 when one is given; all other files are
                            // deleted.
                            File cacheFile = new File(String.format("%1$s/%2$s", this.cacheDir,
                                    cacheKey));
                            if (cacheFile.exists() && cacheFile.isDirectory()) {
                                File[] files = cacheFile.listFiles();
                                FileInputStream found = null;
                                for (File f : files) {
                                    if (f.isDirectory()) {
                                        FileUtils2.deleteFile(f);
                                    } else {
                                        String fileName = f.getName();
                                        boolean isHitCacheMd5 = (TextUtils.isEmpty(md5) || md5.equals(fileName))
                                                && fileName.equals(MD5Tool.md5(f));
                                        // When several files match, each replaces the previous
                                        // index entry, so the last one becomes both the indexed
                                        // entry and the result.
                                        if (isHitCacheMd5) {
                                            entry = new CacheEntry();
                                            entry.path = f.getAbsolutePath();
                                            entry.md5 = fileName;
                                            entries.put(cacheKey, entry);
                                            found = new FileInputStream(f);
                                        } else {
                                            FileUtils2.deleteFile(f);
                                        }
                                    }
                                }
                                stream = found;
                            }
                        }


                    }
                } catch (Exception e) {
                    // Errors are logged, not thrown.
                    Log.e(TAG, "---get---" + e.getMessage());
                }
            }
        }

        return stream;
    }

    @Override
    public long getSize(boolean force) {
        long size = 0;
        if (force || cacheSize < 0) {
            try {
                cacheSize = calculateSize(new File(cacheDir));
                size = cacheSize;
            } catch (Exception e) {
                Log.e(TAG, "---size---" + e.getMessage());
            }
        } else {
            size = cacheSize;
        }
        return size;
    }

    /**
     * When the request carries no MD5, the data's own hash names the file. Data is written to
     * cacheDir/<key>.tmp first. The key's subdirectory is then deleted and recreated, so only one
     * version per key remains, and the temp file is renamed into it as <md5>.
     */
    public void save(PublicResourceRequest key, byte[] data) {
        File tmpFile, saveFile, saveDir;
        FileOutputStream fos = null;
        if (key != null) {
            String cacheKey = key.getCacheKey();
            if (!TextUtils.isEmpty(cacheKey)) {
                String md5 = key.getMd5();
                if (TextUtils.isEmpty(md5)) {
                    md5 = MD5Tool.md5(data);
                }
                try {
                    File dir = new File(this.cacheDir);
                    // If the cache directory does not exist, nothing is written.
                    if (dir != null && dir.exists() && dir.isDirectory()) {
                        String tmpName = cacheKey;
                        tmpName += ".tmp";
                        tmpFile = new File(dir, tmpName);
                        if (tmpFile.exists()) {
                            FileUtils2.deleteFile(tmpFile);
                        }
                        fos = new FileOutputStream(tmpFile);
                        fos.write(data);
                        fos.flush();

                        saveDir = new File(String.format("%1$s/%2$s", this.cacheDir, cacheKey));
                        if (saveDir.exists()) {
                            FileUtils2.deleteFile(saveDir);
                        }
                        saveDir.mkdirs();

                        saveFile = new File(saveDir, md5);
                        tmpFile.renameTo(saveFile);

                        // The index is updated so that getStream finds the new file without
                        // scanning the directory.
                        CacheEntry entry = entries.get(cacheKey);
                        if (entry == null) {
                            entry = new CacheEntry();
                            entries.put(cacheKey, entry);
                        }
                        entry.path = saveFile.getAbsolutePath();
                        entry.md5 = md5;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "---put---" + cacheKey + "---" + e.getMessage());
                } finally {
                    // The output stream is closed here whether or not the write succeeded.
                    StreamUtils.closeQuietly(fos);
                }
            }
        }
    }

    @Override
    public void remove(String key) {
        try {
            String filePath = String.format("%1$s/%2$s", this.cacheDir, key);
            File dirFile = new File(filePath);
            deleteFile(dirFile);
        } catch (Exception e) {
            Log.e(TAG, "---remove---" + key + "---" + e.getMessage());
        }
    }

    @Override
    public void saveBytes(ResourceRequest query, byte[] value) {
        save((PublicResourceRequest) query, value);
    }

    @Override
    public FileInputStream openStream(ResourceRequest query) {
        return getStream((PublicResourceRequest) query);
    }

    @Override
    public boolean needsTrim() {
        return getSize(true) > maxSize;
    }

    /**
     * Recursively sums file lengths; a null argument gives 0.
     */
    public static long calculateSize(File dir) {
        long size = 0;
        if (dir != null) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    size += calculateSize(file);
                }
            } else {
                size += dir.length();
            }
        }
        return size;
    }

    /**
     * Children are deleted first because File.delete only removes a directory once it is empty.
     */
    public static void deleteFile(File dirFile) {
        if (dirFile.exists()) {
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                for (File file : files) {
                    deleteFile(file);
                }
            }
            dirFile.delete();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the added trailing separator stops a
     * sibling such as /v10 from matching the base /v1.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Pairs a cached file's absolute path with the MD5 it was verified against.
     */
    private static class CacheEntry {
        String md5;
        String path;
    }
}
