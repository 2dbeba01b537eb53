/*
 * Persists components in an SQLite table named by the comp_db_name config string and keeps a cache
 * through the inherited getComponent, putComponent, getAllComponents and removeById methods. Reads
 * try the cache first, fall back to the database and fill the cache from what they load. Writes go
 * to the database first and update the cache after the database step succeeds. saveComponent also
 * creates a tracking record, and removeExpiredComponents deletes aged entries from both tables and
 * the cache.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.cyvoto.component.config.LocalStringSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Sqlite 数据库查询保存组件
 */
public class SqliteComponentRepository extends BaseComponentRepository {
    private static String TAG = "comp_repo";
    private Context context;
    private ComponentDbHelper dbHelper;
    private String tableName;
    private LocalStringSource config;

    public SqliteComponentRepository(Context context, LocalStringSource config) {
        this.context = context;
        String dbName = config.getLocalString("comp_db_name");
        this.tableName = dbName;
        // The same name is the database file base and the table name. Version 2 makes the helper
        // add the records table to databases created at version 1.
        this.dbHelper = new ComponentDbHelper(dbName, context, 2);
        this.config = config;
    }

    @Override
    public Component readComponent(String id) throws CompConvertException {
        Component comp = getComponent(id);
        if (comp == null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT * FROM ").append(tableName)
                        .append(" WHERE id=?");
                cursor = db.rawQuery(sb.toString(), new String[]{id});
                // When no row matches, the cursor is empty and readComponent returns null. Any
                // database or parse error is rethrown as CompConvertException.
                cursor.moveToFirst();
                comp = dbHelper.readComponent(cursor);
                putComponent(comp);
            } catch (Exception e) {
                throw new CompConvertException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return comp;
    }

    @Override
    public Component findComponent(String id) {
        // This is the same lookup as readComponent, with every exception swallowed so the result
        // is null.
        Component component = null;
        try {
            component = readComponent(id);
        } catch (Exception e) {
        }
        return component;
    }

    @Override
    public List<Component> listComponents() {
        List<Component> comps = null;
        try {
            comps = loadAllComponents();
        } catch (Exception e) {
            // ignore
        }
        return comps;
    }

    @Override
    public List<Component> loadAllComponents() throws CompConvertException {
        List<Component> components = getAllComponents();
        // A non-empty cached list is returned without touching the database.
        if (components != null && !components.isEmpty()) {
            return components;
        }
        components = new ArrayList<Component>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ").append(tableName);
            String sql = sb.toString();
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            // On an empty table, the single pass of the do-while gets null from readComponent, so
            // the list comes back empty.
            do {
                Component component = dbHelper.readComponent(cursor);
                if (component != null) {
                    components.add(component);
                }
            } while (cursor.moveToNext());
            putComponents(components);
        } catch (Exception e) {
            throw new CompConvertException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return components;
    }

    @Override
    public boolean deleteComponent(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes only from the component table, so the id's row in comps_records stays. The cache
        // is touched only when a row was actually removed.
        int row = db.delete(tableName, "id=?", new String[]{id});
        boolean success = row > 0;
        if (success) {
            removeById(id);
        }
        return success;
    }

    @Override
    public synchronized boolean saveComponent(Component component) throws CompPersistenceException {
        if (component == null) {
            return false;
        }
        ContentValues cv = dbHelper.toContentValues(component);
        if (cv == null || cv.size() == 0) {
            return false;
        }
        SQLiteDatabase db = null;
        // every failure, including one while ending the transaction, is wrapped once more
        try {
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                long rowId = db.replaceOrThrow(tableName, null, cv);
                // A record is created only the first time an id is saved, so later saves keep its
                // earlier down flag, card flag and time.
                if (!dbHelper.hasRecord(db, component)) {
                    dbHelper.saveRecord(db, component);
                }
                // Throwing here happens after the record step. Because setTransactionSuccessful is
                // not reached, endTransaction rolls back both the component row and any new
                // record.
                if (rowId == -1L) {
                    throw new CompPersistenceException();
                }
                boolean suc = true;
                putComponent(component);
                db.setTransactionSuccessful();
                return suc;
            } catch (Exception e) {
                throw new CompPersistenceException(e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        } catch (Throwable t) {
            throw new CompPersistenceException(t);
        }
    }

    /**
     * 保存组件记录
     */
    public synchronized void saveRecord(Component component) {
        // Unlike the path through saveComponent, this replaces any existing record and refreshes
        // its time. Errors are printed and ignored.
        if (component != null) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                dbHelper.saveRecord(db, component);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<String> removeExpiredComponents(long expireDays) {
        ArrayList<String> removed = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // deleteExpired catches its own errors, so the transaction commits whatever deletes
            // ran before one. removed stays null only if opening the database or the transaction
            // fails.
            db.beginTransaction();
            removed = dbHelper.deleteExpired(db, expireDays);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        if (removed != null && removed.size() > 0) {
            // Cached entries are dropped only when the cache holds a list.
            List<Component> lastLoaded = getAllComponents();
            if (lastLoaded != null) {
                for (String id : removed) {
                    removeById(id);
                }
            }
        }
        return removed;
    }

    @Override
    public boolean removeComponent(Component component) {
        boolean ret = false;
        try {
            // Returns saveComponent's result, with any exception turned into false.
            ret = saveComponent(component);
        } catch (Exception e) {
        }
        return ret;
    }

}
