/*
 * Combines an in-memory LruDataSource with a SqliteCache table, so recent entries stay in memory
 * and others move to SQLite. A listener installed by init writes each entry dropped from memory
 * into SQLite. getEntry moves an entry found only in SQLite back into memory and deletes its row.
 * put updates SQLite when the key already has a row there, and writes to memory otherwise.
 * Compound steps that touch both levels hold this object's lock or the sqliteCache lock.
 */
package com.baidu.cyvoto.datasource.cache;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.cyvoto.datasource.SourceBinder;

public class TwoLevelCache extends BaseDataSource {

    private LruDataSource memoryCache;

    private SqliteCache sqliteCache;

    private boolean clearOnUninit;

    /**
     * Only builds both levels. No table exists and no listener is attached until init runs.
     */
    public TwoLevelCache(int memorySize, SQLiteDatabase database, String table, boolean clearOnUninit) {
        this.clearOnUninit = clearOnUninit;
        this.memoryCache = new LruDataSource(memorySize);
        this.sqliteCache = new SqliteCache(database, table);
    }

    @Override
    public boolean init() {
        // If SQLite setup fails, the memory level is torn down again. The listener is attached
        // only after both levels start.
        if (!memoryCache.init()) {
            return false;
        }
        if (!sqliteCache.init()) {
            memoryCache.uninit();
            return false;
        }
        memoryCache.setListener(new LruDataSource.CacheListener() {
            @Override
            public Object onCreate(Object key, Object value) {
                return value;
            }

            @Override
            public int adjustSize(Object key, Object value, int size) {
                return size;
            }

            // Entries dropped from memory are written to the database.
            @Override
            public void onEntryRemoved(boolean evicted, Object key, Object oldData, Object newData) {
                synchronized (sqliteCache) {
                    // Only removals, where newData is null, are persisted, not replacements. They
                    // are persisted only when the removed memory value is an Entry, which supplies
                    // both data and timestamp.
                    if (newData == null && oldData != null && oldData instanceof Entry) {
                        sqliteCache.put(key, ((Entry)oldData).data, ((Entry)oldData).timestamp);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void uninit() {
        // With clearOnUninit, memory is cleared before both levels close.
        if (clearOnUninit) {
            clearMemory();
        }
        memoryCache.uninit();
        sqliteCache.uninit();
    }

    @Override
    public void execute(SourceBinder binder, Object action) {
        memoryCache.execute(binder, action);
        sqliteCache.execute(binder, action);
    }

    @Override
    public synchronized boolean put(Object key, Object data, long timestamp) {
        boolean flag;
        // A key that already has a SQLite row is updated there in place instead of also being put
        // in memory. Listeners always get an update notification with null old data, even for a
        // first insert.
        if (sqliteCache.containsKey(key)) {
            flag = sqliteCache.put(key, data, timestamp);
        } else {
            flag = memoryCache.put(key, data, timestamp);
        }
        if (flag) {
            notifyUpdated(key, data, null);
        }
        return flag;
    }

    public synchronized boolean putAndRemoveFromMemory(Object key, Object data, long timestamp) {
        boolean flag = put(key, data, timestamp);
        if (!flag) {
            return false;
        }
        // Removing from memory fires the listener, which writes the entry into SQLite, so a fresh
        // entry ends up on disk only.
        memoryCache.remove(key);
        return flag;
    }

    @Override
    public boolean touch(Object key, long timestamp) {
        boolean flag;
        // containsKey and touch are separate calls, so if the memory touch fails, SQLite is tried
        // as a fallback.
        if (memoryCache.containsKey(key)) {
            flag = memoryCache.touch(key, timestamp);
            if (!flag) {
                synchronized (sqliteCache) {
                    flag = sqliteCache.touch(key, timestamp);
                }
            }
        } else {
            synchronized (sqliteCache) {
                flag = sqliteCache.containsKey(key);
            }
            if (flag) {
                flag = sqliteCache.touch(key, timestamp);
            } else {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public Entry getEntry(Object key) {
        Entry entry = null;
        if (memoryCache.containsKey(key)) {
            entry = memoryCache.getEntry(key);
            // Same fallback as touch: a miss in memory after containsKey falls through to SQLite.
            if (entry == null) {
                synchronized (sqliteCache) {
                    entry = sqliteCache.getEntry(key);
                }
                if (entry != null) {
                    // The row is deleted and the entry put back into memory under this object's
                    // lock, which keeps it in only one level at a time.
                    synchronized (this) {
                        sqliteCache.remove(key);
                        memoryCache.put(key, entry.data, entry.timestamp);
                    }
                }
            }
        } else {
            boolean flag;
            synchronized (sqliteCache) {
                flag = sqliteCache.containsKey(key);
            }
            if (flag) {
                entry = sqliteCache.getEntry(key);
                if (entry != null) {
                    synchronized (this) {
                        sqliteCache.remove(key);
                        memoryCache.put(key, entry.data, entry.timestamp);
                    }
                }
            }
        }
        return entry;
    }

    /** Whether the entry of key holds this data, written at this timestamp. */
    public boolean matches(Object key, Object data, long timestamp) {
        // Compares with equals, and two nulls count as a match. Because it goes through getEntry,
        // a check can move the entry from SQLite into memory.
        Entry entry = getEntry(key);
        return entry != null && entry.timestamp == timestamp
                && (entry.data == null ? data == null : entry.data.equals(data));
    }

    @Override
    public long getTimestamp(Object key) {
        long timestamp = -1;
        if (memoryCache.containsKey(key)) {
            timestamp = memoryCache.getTimestamp(key);
            // A -1 from memory counts as a miss, and SQLite is asked instead. -1 comes back when
            // neither level has the key.
            if (timestamp == -1) {
                synchronized (sqliteCache) {
                    timestamp = sqliteCache.getTimestamp(key);
                }
            }
        } else {
            boolean flag;
            synchronized (sqliteCache) {
                flag = sqliteCache.containsKey(key);
            }
            if (flag) {
                timestamp = sqliteCache.getTimestamp(key);
            }
        }
        return timestamp;
    }

    @Override
    public synchronized void remove(Object key) {
        // Removing from memory fires the listener, which copies the entry into SQLite. The SQLite
        // removal that follows deletes that copy as well, so this order matters.
        memoryCache.remove(key);
        synchronized (sqliteCache) {
            sqliteCache.remove(key);
        }
        notifyRemoved(key, null);
    }

    @Override
    public synchronized void clearAll() {
        memoryCache.clearAll();
        synchronized (sqliteCache) {
            sqliteCache.clearAll();
        }
        notifyCleared();
    }

    /**
     * Clears only the memory level and sends no notification of its own.
     */
    public void clearMemory() {
        memoryCache.clearAll();
    }
}
