/*
 * Stores cache entries as rows of one SQLite table with a text key K, an integer timestamp T and a
 * Java-serialized value V. init creates the table and loads the row count. put, touch, getEntry,
 * getTimestamp, remove and clearAll each map to a private SQL helper and then notify the base data
 * source's listeners. Each helper takes the database through acquireDatabase and hands it back
 * through releaseDatabase. This lets close refuse new users and wait for current ones before
 * closing the reusable compiled statements, and the database too unless it is the shared one.
 */
package com.baidu.cyvoto.datasource.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.baidu.cyvoto.datasource.SourceBinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class SqliteCache extends BaseDataSource {

    private SQLiteDatabase database;

    private CachedStatement insertStatement;

    private CachedStatement updateStatement;

    private CachedStatement updateTimestampStatement;

    private CachedStatement selectTimestampStatement;

    private CachedStatement deleteStatement;

    private CachedStatement clearStatement;

    /**
     * Row count, read with SELECT COUNT(*) in createTable and then changed only after a successful
     * insert, delete or clear.
     */
    private final AtomicInteger count = new AtomicInteger();

    private String tableName;

    /**
     * Set by close. After that, acquireDatabase returns null, so every helper returns its failure
     * value at once.
     */
    private boolean closed;

    /**
     * Number of helpers currently between acquireDatabase and releaseDatabase. close waits for it
     * to reach zero.
     */
    private final AtomicInteger activeCount;

    /**
     * Process-wide database opened by getSharedDatabase, which close leaves open.
     */
    private static SQLiteDatabase sharedDatabase = null;

    public SqliteCache(SQLiteDatabase database, String tableName) {
        this.database = database;
        this.tableName = tableName;
        this.activeCount = new AtomicInteger();

        // The table name is joined into every SQL string, so it has to be a valid SQL identifier.
        // Keys, timestamps and values are bound as parameters.
        this.insertStatement = new CachedStatement("INSERT INTO " + tableName + " (K,T,V) VALUES (?, ?, ?)");
        this.updateStatement = new CachedStatement("UPDATE " + tableName + " SET T=?,V=? WHERE K=?");
        this.updateTimestampStatement = new CachedStatement("UPDATE " + tableName + " SET T=? WHERE K=?");
        this.selectTimestampStatement = new CachedStatement("SELECT T FROM " + tableName + " WHERE K=?");
        this.deleteStatement = new CachedStatement("DELETE FROM " + tableName + " WHERE K=?");
        this.clearStatement = new CachedStatement("DELETE FROM " + tableName);
    }

    @Override
    public boolean init() {
        return createTable();
    }

    @Override
    public void uninit() {
        close();
    }

    /**
     * Returns false when there is no database or when either SQL step throws. CREATE TABLE IF NOT
     * EXISTS keeps any existing rows, and the count below is read from them.
     */
    private boolean createTable() {
        if (database == null) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append("K TEXT PRIMARY KEY, ")
                .append("T INT8, ")
                .append("V BLOB);");
        try {
            database.execSQL(builder.toString());
        } catch (Exception e) {
            return false;
        }
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        try {
            if (cursor.moveToFirst()) {
                count.set(cursor.getInt(0));
            }
        } catch (Exception e) {
            return false;
        } finally {
            cursor.close();
        }
        return true;
    }

    private boolean insertEntry(Object key, Object value, long timestamp) {
        SQLiteDatabase db = acquireDatabase();
        // Only non-null Serializable values are accepted, because V stores Java serialization
        // bytes. The key is stored as its toString.
        if (db == null || key == null || value == null || !(value instanceof Serializable)) {
            releaseDatabase(db);
            return false;
        }
        boolean flag = true;
        SQLiteStatement statement = null;
        // Inserts run one at a time under this lock, which put also holds around its check
        // followed by its write.
        synchronized (insertStatement) {
            try {
                statement = insertStatement.create();
                statement.bindString(1, key.toString());
                statement.bindLong(2, timestamp);
                statement.bindBlob(3, serialize(value));
                // executeInsert returns the new row id, or a negative value on failure. An insert
                // that throws, for example on a duplicate key K, ends in the catch, so count grows
                // only for rows that were added.
                if (statement.executeInsert() < 0) {
                    flag = false;
                } else {
                    count.incrementAndGet();
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                if (statement != null) {
                    // The statement goes back to its CachedStatement for reuse, and dispose closes
                    // it only if another statement is already cached.
                    insertStatement.dispose(statement);
                }
                releaseDatabase(db);
            }
            return flag;
        }
    }

    private boolean updateEntry(Object key, Object value, long timestamp) {
        SQLiteDatabase db = acquireDatabase();
        if (db == null || key == null || value == null || !(value instanceof Serializable)) {
            releaseDatabase(db);
            return false;
        }
        boolean flag = true;
        SQLiteStatement statement = null;
        synchronized (updateStatement) {
            try {
                statement = updateStatement.create();
                // Parameters follow the SQL order: T, then V, then K in the WHERE clause. An
                // UPDATE that matches no row does not throw, so true here does not prove the key
                // existed.
                statement.bindLong(1, timestamp);
                statement.bindBlob(2, serialize(value));
                statement.bindString(3, key.toString());
                statement.execute();
            } catch (Exception e) {
                flag = false;
            } finally {
                if (statement != null) {
                    updateStatement.dispose(statement);
                }
                releaseDatabase(db);
            }
            return flag;
        }
    }

    private boolean updateTimestamp(Object key, long timestamp) {
        SQLiteDatabase db = acquireDatabase();
        if (db == null || key == null) {
            releaseDatabase(db);
            return false;
        }
        boolean flag = true;
        SQLiteStatement statement = null;
        synchronized (updateTimestampStatement) {
            try {
                statement = updateTimestampStatement.create();
                statement.bindLong(1, timestamp);
                statement.bindString(2, key.toString());
                // As in updateEntry, true means the statement ran, not that a row matched. A
                // missing key still returns true.
                statement.execute();
            } catch (Exception e) {
                flag = false;
            } finally {
                if (statement != null) {
                    updateTimestampStatement.dispose(statement);
                }
                releaseDatabase(db);
            }
            return flag;
        }
    }

    private Entry loadEntry(Object key) {
        SQLiteDatabase db = acquireDatabase();
        if (db == null || key == null) {
            releaseDatabase(db);
            return null;
        }
        Entry entry = null;
        try {
            // Uses a one-off rawQuery because two columns are read. K is the primary key, so at
            // most one row matches.
            Cursor cursor = db.rawQuery("SELECT T,V FROM " + tableName + " WHERE K=?", new String[]{key.toString()});
            if (cursor.moveToFirst()) {
                long timestamp = cursor.getLong(0);
                byte[] data = cursor.getBlob(1);
                cursor.close();
                // A blob that fails to deserialize gives an Entry whose data is null, not a
                // missing entry.
                entry = new Entry(deserialize(data), timestamp);
            } else {
                cursor.close();
            }
            return entry;
        } catch (Exception e) {
            return null;
        } finally {
            releaseDatabase(db);
        }
    }

    private long loadTimestamp(Object object) {
        SQLiteDatabase db = acquireDatabase();
        if (db == null || object == null) {
            releaseDatabase(db);
            return -1L;
        }
        SQLiteStatement statement = null;
        try {
            statement = selectTimestampStatement.create();
            statement.bindString(1, object.toString());
            // simpleQueryForLong throws when no row matches, and the catch turns that into -1,
            // which containsKey treats as absent.
            return statement.simpleQueryForLong();
        } catch (Exception e) {
            return -1L;
        } finally {
            if (statement != null) {
                selectTimestampStatement.dispose(statement);
            }
            releaseDatabase(db);
        }
    }

    private void deleteEntry(Object object) {
        SQLiteDatabase db = acquireDatabase();
        if (db == null || object == null) {
            releaseDatabase(db);
            return;
        }
        SQLiteStatement statement = null;
        synchronized (deleteStatement) {
            try {
                statement = deleteStatement.create();
                statement.bindString(1, object.toString());
                // count goes down only when a row was actually deleted. Deleting an absent key
                // leaves it unchanged.
                if (statement.executeUpdateDelete() > 0) {
                    count.decrementAndGet();
                }
            } catch (Exception ignore) {
            } finally {
                if (statement != null) {
                    deleteStatement.dispose(statement);
                }
                releaseDatabase(db);
            }
        }
    }

    private void clearTable() {
        SQLiteDatabase database = acquireDatabase();
        if (database == null) {
            releaseDatabase(database);
            return;
        }
        // Takes the same deleteStatement lock as deleteEntry, so a clear and a single delete do
        // not run at the same time.
        synchronized (deleteStatement) {
            SQLiteStatement statement = null;
            try {
                statement = clearStatement.create();
                statement.execute();
                // After a successful clear, count is reset to 0 directly instead of being counted
                // down row by row.
                count.set(0);
            } catch (Exception ignore) {
            } finally {
                if (statement != null) {
                    clearStatement.dispose(statement);
                }
                releaseDatabase(database);
            }
        }
    }

    @Override
    public void execute(SourceBinder binder, Object action) {

    }

    @Override
    public boolean put(Object key, Object data, long timestamp) {
        boolean flag;
        // containsKey and the insert or update that follows both run under insertStatement's lock.
        // insertEntry takes the same lock again, which Java allows on one thread, so two puts of a
        // new key cannot both choose insert.
        synchronized (insertStatement) {
            if (containsKey(key)) {
                // The old row is read only so the update notification can carry the previous data.
                // That data is null when the row could not be deserialized.
                Entry previousEntry = loadEntry(key);
                Object previousData = previousEntry != null ? previousEntry.data : null;
                flag = updateEntry(key, data, timestamp);
                if (flag) {
                    notifyUpdated(key, data, previousData);
                }
            } else {
                flag = insertEntry(key, data, timestamp);
                if (flag) {
                    notifyInserted(key, data);
                }
            }
        }
        return flag;
    }

    @Override
    public boolean touch(Object key, long timestamp) {
        return updateTimestamp(key, timestamp);
    }

    @Override
    public Entry getEntry(Object key) {
        return loadEntry(key);
    }

    @Override
    public long getTimestamp(Object key) {
        return loadTimestamp(key);
    }

    @Override
    public void remove(Object key) {
        deleteEntry(key);
        // Listeners get null as the old data whether or not a row existed, because the deleted
        // value is never read.
        notifyRemoved(key, null);
    }

    @Override
    public void clearAll() {
        clearTable();
        notifyCleared();
    }

    public boolean containsKey(Object key) {
        // Any non-negative stored timestamp counts as present. For example, a row written with
        // timestamp -5 reads as absent, and so does a null key.
        return getTimestamp(key) >= 0;
    }

    public void close() {
        boolean wasClosed;
        synchronized (this) {
            wasClosed = closed;
            closed = true;
        }
        // Spins until every helper that acquired the database has released it. New callers are
        // already refused because closed was set above.
        while (activeCount.get() > 0) {
            Thread.yield();
        }
        // This check comes after the wait, so a second close still waits for work in progress and
        // then returns without closing anything.
        if (wasClosed || database == null) {
            return;
        }
        try {
            insertStatement.close();
            updateStatement.close();
            updateTimestampStatement.close();
            selectTimestampStatement.close();
            deleteStatement.close();
            clearStatement.close();
            // The shared database stays open, and only a database passed in separately is closed.
            if (database != sharedDatabase) {
                database.close();
            }
        } catch (Exception ignore) {
        }
        database = null;
    }

    // Counts callers currently using the database so close() can wait for them.
    private SQLiteDatabase acquireDatabase() {
        synchronized (this) {
            if (closed) {
                return null;
            }
            activeCount.incrementAndGet();
            return database;
        }
    }

    private void releaseDatabase(SQLiteDatabase db) {
        synchronized (this) {
            activeCount.decrementAndGet();
        }
    }

    private byte[] serialize(Object data) {
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // Returns null when writeObject throws, for example because of a non-serializable
            // field inside the value. bindBlob rejects null, so the write that follows fails.
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(data);
            bytes = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    private Object deserialize(byte[] bytes) {
        Object object = null;
        ObjectInputStream objectInputStream = null;
        try {
            // Any read failure, including a class that does not match the stored bytes, gives null
            // instead of an exception.
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            object = objectInputStream.readObject();
        } catch (Exception ignore) {
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Opens one file, dataservice.db in the app cache directory, the first time it is called, and
     * returns the same instance on later calls. If opening throws, it returns null and a later
     * call tries again.
     */
    public static synchronized SQLiteDatabase getSharedDatabase(Context context) {
        if (sharedDatabase != null) {
            return sharedDatabase;
        }
        File dir = new File(context.getCacheDir(), "dataservice.db");
        try {
            sharedDatabase = SQLiteDatabase.openOrCreateDatabase(dir, null);
        } catch (Exception ignore) {
        }
        return sharedDatabase;
    }

    // Keeps at most one compiled statement for reuse.
    private class CachedStatement {
        private final String sql;

        private SQLiteStatement cachedStatement;

        public CachedStatement(String sql) {
            this.sql = sql;
        }

        /**
         * Hands out the cached statement and empties the slot, so two threads never hold the same
         * statement.
         */
        public SQLiteStatement create() {
            synchronized (this) {
                if (cachedStatement != null) {
                    SQLiteStatement statement = cachedStatement;
                    cachedStatement = null;
                    return statement;
                }
            }
            // An empty slot means compiling a new statement, outside the lock, against the current
            // database field.
            return database.compileStatement(sql);
        }

        /**
         * Keeps the first statement handed back and closes any extras. Concurrent users may
         * compile several statements, but at most one is kept between calls.
         */
        public void dispose(SQLiteStatement statement) {
            synchronized (this) {
                if (cachedStatement == null) {
                    cachedStatement = statement;
                    return;
                }
            }
            statement.close();
        }

        /**
         * Closes only the idle statement sitting in the slot.
         */
        public void close() {
            synchronized (this) {
                if (cachedStatement != null) {
                    cachedStatement.close();
                    cachedStatement = null;
                }
            }
        }
    }
}
