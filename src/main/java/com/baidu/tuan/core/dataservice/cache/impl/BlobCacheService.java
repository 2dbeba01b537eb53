/*
 * Caches raw answer bytes in one SQLite table keyed by key(request), each row with a stored time.
 * Every read goes through execSync, and exec answers its handler on the caller's thread before
 * returning, so abort has nothing to stop. Writes replace a row with the same key, and trimToCount
 * drops the rows with the oldest stored time.
 */
package com.baidu.tuan.core.dataservice.cache.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.cache.CacheResponse;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;

/**
 * Answers kept as bytes in one SQLite table, by the request's cache url (its url when it has
 * none), with the time they were stored.
 */
public class BlobCacheService implements CacheService {

    private final SQLiteOpenHelper helper;

    public BlobCacheService(Context context, String name) {
        // Version 1 creates the table, whose columns are the key, the stored time and the bytes.
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cache (k TEXT PRIMARY KEY, t INTEGER, v BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static String key(Request request) {
        // The cache url wins when the request is an MApiRequest that has one; otherwise the plain
        // url is used.
        String k = request instanceof MApiRequest ? ((MApiRequest) request).cacheUrl() : null;
        return k != null ? k : request.url();
    }

    @Override
    public synchronized CacheResponse execSync(Request request) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT t, v FROM cache WHERE k = ?", new String[]{key(request)});
        try {
            // A miss gives a response with no bytes, a time of 0 and the text "not cached" instead
            // of null, so exec tells a miss from a hit by result().
            return c.moveToFirst() ? new BlobCacheResponse(c.getLong(0), c.getBlob(1), null)
                    : new BlobCacheResponse(0, null, "not cached");
        } finally {
            c.close();
        }
    }

    @Override
    public void exec(Request request, RequestHandler<Request, CacheResponse> handler) {
        // Synchronous: the handler is told before exec returns.
        CacheResponse response = execSync(request);
        if (response.result() != null) {
            handler.onRequestFinish(request, response);
        } else {
            handler.onRequestFailed(request, response);
        }
    }

    @Override
    public void abort(Request request, RequestHandler<Request, CacheResponse> handler, boolean discardPrefetchedResult) {
    }

    @Override
    public synchronized long size() {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM cache", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized void clear() {
        helper.getWritableDatabase().delete("cache", null, null);
    }

    @Override
    public long getTime(Request request) {
        // Reads the whole row; on a miss this is the time of the empty response, which is built
        // with 0.
        return ((BlobCacheResponse) execSync(request)).time();
    }

    @Override
    public synchronized boolean touch(Request request, long time) {
        ContentValues v = new ContentValues();
        v.put("t", time);
        // Changes only the time of an existing row, and returns false when the key is not cached.
        return helper.getWritableDatabase().update("cache", v, "k = ?", new String[]{key(request)}) > 0;
    }

    @Override
    public Object get(Request request) {
        return execSync(request).result();
    }

    @Override
    public synchronized boolean put(Request request, Object object, long time) {
        // Only byte arrays are stored; anything else is refused with false and nothing is written.
        if (!(object instanceof byte[])) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("k", key(request));
        v.put("t", time);
        v.put("v", (byte[]) object);
        // CONFLICT_REPLACE swaps out a row with the same key, e.g. two puts for one url leave one
        // row with the later time and bytes; insert's -1 on error gives false.
        return helper.getWritableDatabase().insertWithOnConflict("cache", null, v, SQLiteDatabase.CONFLICT_REPLACE) >= 0;
    }

    /** Keeps the count newest answers. */
    public synchronized void trimToCount(int count) {
        // Keeps the count rows with the highest t; count 0 empties the table, since NOT IN an
        // empty list holds for every row.
        helper.getWritableDatabase().execSQL("DELETE FROM cache WHERE k NOT IN (SELECT k FROM cache ORDER BY t DESC LIMIT ?)",
                new Object[]{count});
    }

    @Override
    public synchronized void remove(Request request) {
        helper.getWritableDatabase().delete("cache", "k = ?", new String[]{key(request)});
    }
}
