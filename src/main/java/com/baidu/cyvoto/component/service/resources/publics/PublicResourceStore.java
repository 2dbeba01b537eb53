/*
 * Common resource cache built on ResourceCache, backed by a SQLite table and a
 * PublicResourceDiskCache under the app's cache directory. It hands out PublicResourceFetchRequest
 * objects for network loads. readBytes refuses component-type requests, checks other reads against
 * the requested MD5, and remembers each key's hash in memory so that later reads can skip hashing.
 */
package com.baidu.cyvoto.component.service.resources.publics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.service.resources.ResourceCache;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.MD5Tool;

import java.io.File;
import java.util.Map;

public class PublicResourceStore extends ResourceCache<PublicResourceRequest> {

    private static final String TAG = PublicResourceStore.class.getSimpleName();


    public PublicResourceStore(Context context, SQLiteDatabase database, String tableName, int saveCacheFileErrorCodeForVersion) {
        super(context, database, tableName, saveCacheFileErrorCodeForVersion);
    }


    @Override
    protected void initCache() {
        // 执行建表sql语句
        StringBuilder cmdBuilder = new StringBuilder();
        // K is a text primary key; E and T are 64-bit integer columns.
        cmdBuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (K TEXT PRIMARY KEY, E INT8, T INT8);");

        database.execSQL(cmdBuilder.toString());
    }


    @Override
    public Object get(Request query) {
        return readBytes(query);
    }

    public PublicResourceFetchRequest createFetchRequest(PublicResourceRequest query) {
        return new PublicResourceFetchRequest(this, query);
    }


    /**
     * Per-key hash of the bytes last read; created on the first successful read.
     */
    private Map<String, String> md5Cache;


    @Override
    protected void loadDiskCache() {
        // 10 * 1024 * 1024 gives a 10 MB limit; if opening fails, diskCache ends up null.
        PublicResourceDiskCache diskCache = null;
        try {
            String cachePath = getCacheFile(context, tableName).getAbsolutePath();
            if (!TextUtils.isEmpty(cachePath)) {
                diskCache = PublicResourceDiskCache.open(cachePath, 10 * 1024 * 1024);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        this.diskCache = diskCache;
    }


    @Override
    public byte[] readBytes(Request query) {
        byte[] result = null;
        if (query != null && query instanceof PublicResourceRequest) {
            PublicResourceRequest key = (PublicResourceRequest) query;
            // Component-type requests always get null here, so their bytes are never read from
            // this store.
            if (key.getResourceType() == PublicResourceRequest.ResourceType.COMPONENT) {
                return null;
            } else {
                String cacheKey = key.getCacheKey();
                String hash = key.getMd5();
                // A remembered hash that differs from the requested one is dropped, so the bytes
                // are hashed again below.
                if (!TextUtils.isEmpty(hash) && md5Cache != null && md5Cache.containsKey(cacheKey)
                        && !hash.equals(md5Cache.get(cacheKey))) {
                    md5Cache.remove(cacheKey);
                }

                result = super.readBytes(query);
                if (result != null) {
                    if (md5Cache == null) {
                        md5Cache = new ArrayMap<>();
                    }
                    // Verification only happens when the key has no remembered hash. For example,
                    // requested hash A with bytes hashing to B stores B and returns null; a later
                    // request with A drops B and checks again, while a request with no hash
                    // returns the bytes.
                    if (!md5Cache.containsKey(cacheKey)) {
                        String hashCache = MD5Tool.md5(result);
                        md5Cache.put(cacheKey, hashCache);
                        if (!TextUtils.isEmpty(hash)) {
                            if (!hash.equals(hashCache)) {
                                result = null;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The disk cache directory is named after the table, inside the app cache directory.
     */
    private File getCacheFile(Context context, String dirName) {
        return new File(context.getCacheDir(), dirName);
    }
}
