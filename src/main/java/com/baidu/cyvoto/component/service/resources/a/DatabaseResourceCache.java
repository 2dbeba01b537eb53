/*
 * Sets up the SQLite index table and the on-disk file store behind the image resource cache, and
 * hands out stream handlers that serve CachedResourceRequests from it. initCache migrates or
 * recreates the table with columns K as primary key, E and T. loadDiskCache opens a
 * DiskResourceCache capped at 100 MiB, and newHandler binds a request to this cache through a
 * WebpCacheHandler. The database, tableName, context, diskCache and memoryCache fields are
 * inherited from ResourceCache.
 */
package com.baidu.cyvoto.component.service.resources.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.cyvoto.component.service.resources.MemoryCache;
import com.baidu.cyvoto.component.service.resources.ResourceCache;
import com.baidu.tuan.core.util.Log;

import java.io.File;

public class DatabaseResourceCache extends ResourceCache<CachedResourceRequest> {

    private static final String TAG = DatabaseResourceCache.class.getSimpleName();

    public DatabaseResourceCache(Context context, SQLiteDatabase database, String tableName, int version) {
        super(context, database, tableName, version);
    }

    public WebpCacheHandler newHandler(CachedResourceRequest key) {
        return new WebpCacheHandler(this, key);
    }

    /**
     * Adds the T column to an existing table that lacks it and stamps every row with the current
     * time, so older rows get a timestamp. If any step throws, the table is dropped. The CREATE
     * TABLE IF NOT EXISTS at the end runs in every case, so the table exists with K, E and T
     * afterwards, and it is empty after a drop.
     */
    @Override
    protected void initCache() {
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();

            cursor = database.rawQuery("select * from sqlite_master where type=? and name=?",
                    new String[]{"table", tableName});
            if (cursor != null) {
                boolean existed = cursor.moveToFirst();
                // The first cursor is closed before the variable is reused, so the finally block
                // only sees the second one.
                cursor.close();
                if (existed) {
                    // The limit 1 query is used only for its column list, which getColumnIndex
                    // reads even when the table has no rows.
                    builder.append("select * from ").append(tableName).append(" limit 1");
                    cursor = database.rawQuery(builder.toString(), new String[]{});
                    boolean columnExisted = true;
                    if (cursor != null) {
                        int index = cursor.getColumnIndex("T");
                        columnExisted = index >= 0 ? true : false;
                    } else {
                        columnExisted = false;
                    }
                    if (!columnExisted) {
                        builder.delete(0, builder.length());
                        builder.append("alter table ").append(tableName)
                                .append(" add column T INT8");
                        database.execSQL(builder.toString());

                        builder.delete(0, builder.length());
                        builder.append("update ").append(tableName).append(" set T=").append(System
                                .currentTimeMillis());
                        database.execSQL(builder.toString());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "---initCacheTable---" + e.getMessage());
            String sql = String.format("DROP TABLE IF EXISTS %1$s;", tableName);
            database.execSQL(sql);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        StringBuilder builder2 = new StringBuilder();
        builder2.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        builder2.append("K").append(" TEXT PRIMARY KEY").append(", ");
        builder2.append("E").append(" INT8").append(", ");
        builder2.append("T").append(" INT8").append(");");
        database.execSQL(builder2.toString());
    }

    @Override
    protected void loadDiskCache() {
        DiskResourceCache diskCache = null;
        try {
            // Prefers the external cache directory and falls back to the internal one when
            // external storage is not mounted or has no cache directory. If the open fails,
            // diskCache stays null.
            String dirPath = getExternalCacheDirPath(context, tableName);
            if (TextUtils.isEmpty(dirPath)) {
                File cacheDir = getInternalCacheDir(context, tableName);
                dirPath = cacheDir.getAbsolutePath();
            }
            if (!TextUtils.isEmpty(dirPath)) {
                // 104857600 bytes is 100 MiB, the limit that DiskResourceCache.needsTrim compares
                // the directory size against.
                diskCache = DiskResourceCache.open(dirPath, 104857600L);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        this.diskCache = diskCache;
    }

    /**
     * Stores the given MemoryCache in the inherited memoryCache field, replacing any previous one.
     */
    public void setListener(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    /**
     * Gives null when external storage is not mounted or the context has no external cache
     * directory; otherwise it appends the cache name as a subfolder.
     */
    private String getExternalCacheDirPath(Context context, String cacheDirName) {
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                path = externalCacheDir.getPath() + File.separator + cacheDirName;
            }
        }
        return path;
    }

    /**
     * The directory may not exist yet; the DiskResourceCache constructor creates it.
     */
    private File getInternalCacheDir(Context context, String cacheDirName) {
        return new File(context.getCacheDir(), cacheDirName);
    }

}
