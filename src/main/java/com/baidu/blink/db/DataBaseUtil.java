/*
 * Gives subclasses generic CRUD over one SQLite table each: a subclass supplies the table name,
 * the column list and the mapping between a row and T, and gets insert, update, delete, replace
 * and query methods. Every call reaches the database through the static dbHelper, whose open()
 * returns a cached writable handle. Writes and query creation run under the shared dBLock monitor.
 * Methods returning a Cursor hand it to the caller, who must close it, while get, findBySelection
 * and the list builders close it themselves.
 */
package com.baidu.blink.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.blink.utils.BlkLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DataBaseUtil<T> {
  private static final String TAG = "DataBaseUtil";

  /**
   * Static, so every instance of every subclass shares one helper; the uid constructor reassigns
   * it, so the most recent construction decides which database all instances use from then on.
   */
  protected static SQLHelper dbHelper;
  private static boolean debug = false;
  /**
   * Shared monitor for all subclasses, so writes from different tables are serialized against each
   * other.
   */
  public static Object dBLock = new Object();

  /**
   * Pools keyed by uid; dbHelperPool keeps one helper per uid so repeated construction for a uid
   * reuses it.
   */
  protected static Map<String, Object> dbUtilPool = new HashMap<String, Object>();

  private String tag;

  protected static Map<String, Object> dbHelperPool = new HashMap<String, Object>();


  public DataBaseUtil() {
    if (dbHelper == null) {
      synchronized (dBLock) {
        dbHelper = new SQLHelper();
      }
    }
  }

  public DataBaseUtil(String uid) {
    // Looks up the helper for this uid first; a new helper is created and pooled only when none is
    // stored, so a second construction for uid "7" reuses the first one.
    dbHelper = (SQLHelper) dbHelperPool.get(uid);
    synchronized (dBLock) {
      if (dbHelper == null) {
        dbHelper = new SQLHelper(uid);
        dbHelperPool.put(uid, dbHelper);
      }
    }
    // tag is still null here, so it always becomes the subclass's simple name.
    tag = tag == null ? getClass().getSimpleName() : tag;
  }


  protected abstract String getTableName();

  /**
   * Element 0 is used as the key column by get, update and delete, and the whole array is the
   * query projection, so subclasses must list the key first and include every column create()
   * reads.
   */
  protected abstract String[] getQueryKeyList();

  public abstract T create(Cursor cursor);

  public abstract ContentValues getContentValues(T data);

  /**
   * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure.
   */
  public long insert(T t) {
    BlkLogUtil.d(TAG, "[insert] " + tag + " - " + t.toString());
    long result = -1;
    synchronized (dBLock) {
      result = dbHelper.open().insert(getTableName(), null, getContentValues(t));
    }
    return result;
  }

  /**
   * All rows go into one transaction: true only when the loop finishes, and any exception rolls
   * back every row inserted so far and yields false. An empty list commits nothing and returns
   * true.
   */
  public boolean insert(List<T> ary) {
    if (debug) {
      BlkLogUtil.d(TAG, "[insert] " + tag + " > " + ary.toString());
    }
    synchronized (dBLock) {
      SQLiteDatabase sqLiteDatabase = dbHelper.open();
      sqLiteDatabase.beginTransaction();
      try {
        for (T t : ary) {
          sqLiteDatabase.insert(getTableName(), null, getContentValues(t));
        }

        // endTransaction in finally commits only when this mark was reached; otherwise it rolls
        // back.
        sqLiteDatabase.setTransactionSuccessful();
        return true;
      } catch (Exception e) {
        BlkLogUtil.e(tag, "insert values error!", e);
        return false;
      } finally {
        sqLiteDatabase.endTransaction();
      }
    }
  }

  /**
   * Matches rows whose key column equals id and returns true when at least one row changed.
   */
  public boolean update(T t, long id) {
    if (debug) {
      BlkLogUtil.d(TAG, "[update] " + tag + " + " + t.toString());
    }
    synchronized (dBLock) {
      return dbHelper.open().update(getTableName(), getContentValues(t),
          getQueryKeyList()[0] + "=? ", new String[]{String.valueOf(id)}) > 0;
    }
  }

  public boolean update(T t, String id) {
    if (debug) {
      BlkLogUtil.d(TAG, "[update] " + tag + " % " + t.toString());
    }
    synchronized (dBLock) {
      return dbHelper.open().update(getTableName(), getContentValues(t),
          getQueryKeyList()[0] + " =?", new String[]{id}) > 0;
    }
  }

  /**
   * Lets the caller pick the key column and write only the given values instead of the full row
   * from getContentValues.
   */
  public boolean update(ContentValues values, String key, long id) {
    if (debug) {
      BlkLogUtil.d(TAG, "[update]<" + tag + "> " + values.toString());
    }

    synchronized (dBLock) {
      return dbHelper.open().update(getTableName(), values, key + " =?",
          new String[]{String.valueOf(id)}) > 0;
    }
  }


  public boolean update(ContentValues values, String key, String id) {
    if (debug) {
      BlkLogUtil.d(TAG, "[update]<" + tag + ">-" + values.toString());
    }
    synchronized (dBLock) {
      return dbHelper.open().update(getTableName(), values, key + "=? ", new String[]{id}) > 0;
    }
  }

  /**
   * Writes the full row from t into rows where columnName equals id; id + "" gives the same text
   * as String.valueOf.
   */
  public boolean update1(String columnName, T t, long id) {
    if (debug) {
      BlkLogUtil.d(TAG, "[update] " + tag + " * " + t.toString());
    }
    synchronized (dBLock) {
      return dbHelper.open().update(getTableName(), getContentValues(t),
          columnName + " =? ", new String[]{id + ""}) > 0;
    }
  }


  public boolean delete(long id) {
    BlkLogUtil.d(TAG, "[delete] " + tag + " -- " + id);

    synchronized (dBLock) {
      return dbHelper.open().delete(getTableName(), getQueryKeyList()[0] + " =?  ",
          new String[]{String.valueOf(id)}) > 0;
    }
  }

  /**
   * Deletes each id with its own statement inside one transaction; any exception rolls back all
   * the deletes and returns false, and an empty array returns true.
   */
  public boolean delete(long[] ids) {
    if (debug) {
      BlkLogUtil.d(TAG, "[delete] " + tag + " == " + Arrays.toString(ids));
    }
    synchronized (dBLock) {
      SQLiteDatabase sqLiteDatabase = dbHelper.open();
      sqLiteDatabase.beginTransaction();
      try {
        for (int i = 0; i < ids.length; i++) {
          sqLiteDatabase.delete(getTableName(), getQueryKeyList()[0] + "  =?",
              new String[]{String.valueOf(ids[i])});
        }

        sqLiteDatabase.setTransactionSuccessful();
        return true;
      } catch (Exception e) {
        BlkLogUtil.e(tag, "delete :[" + ids.length + "] error.", e);
        return false;
      } finally {
        sqLiteDatabase.endTransaction();
      }

    }
  }

  /**
   * sql is the WHERE clause without the keyword and array fills its ? placeholders; a null sql
   * deletes every row of the table.
   */
  public boolean delete(String sql, String[] array) {
    if (debug) {
      BlkLogUtil.d(TAG, "[delete] " + tag + " " + sql + " [" + Arrays.toString(array) + "]");
    }
    synchronized (dBLock) {
      SQLiteDatabase sqLiteDatabase = dbHelper.open();
      sqLiteDatabase.beginTransaction();
      try {
        sqLiteDatabase.delete(getTableName(), sql, array);
        sqLiteDatabase.setTransactionSuccessful();
        return true;
      } catch (Exception e) {
        BlkLogUtil.e(tag, "delete :[" + sql + "[" + Arrays.toString(array) + "]] error.", e);
        return false;
      } finally {
        sqLiteDatabase.endTransaction();
      }

    }
  }

  /**
   * Empties the table in a single transaction.
   */
  public void deleteAll() {
    if (debug) {
      BlkLogUtil.d(TAG, "[deleteAll] " + tag);
    }

    SQLiteDatabase sqLiteDatabase = dbHelper.open();
    sqLiteDatabase.beginTransaction();
    sqLiteDatabase.delete(getTableName(), null, null);
    sqLiteDatabase.setTransactionSuccessful();
    sqLiteDatabase.endTransaction();
  }

  /**
   * Only the first matching row is mapped; null is returned when no row matches, and the cursor is
   * closed either way.
   */
  public T get(long id) {
    if (debug) {
      BlkLogUtil.d(TAG, "[get] " + tag + " " + id);
    }
    T value = null;
    Cursor cursor = find(getQueryKeyList(),
        getQueryKeyList()[0] + "=?", new String[]{String.valueOf(id)},
        null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      value = create(cursor);
    }
    closeDataBase(cursor);
    return value;
  }

  public T get(String id) {
    if (debug) {
      BlkLogUtil.d(TAG, "[get] " + tag + " " + id);
    }
    T value = null;
    Cursor cursor = find(getQueryKeyList(), getQueryKeyList()[0] + "=?", new
            String[]{id},
        null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      value = create(cursor);
    }
    closeDataBase(cursor);
    return value;
  }

  /**
   * 获取所有数据
   */
  public Cursor findAll(String orderBy) {
    if (debug) {
      BlkLogUtil.d(TAG, "[findAll]<" + tag + "><order:" + orderBy + ">");
    }
    // Returns an open cursor over every row; the caller must close it.
    return find(getQueryKeyList(), null, null, null, null, orderBy);
  }

  public List<T> findAllList(String orderBy) {
    List<T> values = new ArrayList<T>();
    Cursor cursor = findAll(orderBy);
    if (cursor != null) {
      // A fresh cursor sits before the first row, so moveToNext visits each row starting with the
      // first.
      while (cursor.moveToNext()) {
        values.add(create(cursor));
      }
      cursor.close();
    } else {
      // Collections.emptyList is immutable, so callers must not add to the result when the query
      // returned no cursor.
      values = Collections.emptyList();
    }
    return values;
  }

  /**
   * Counts rows by running a full-table query and reading the cursor's row count.
   */
  public int getCount() {
    Cursor cursor = findAll(null);
    int count = 0;
    try {
      count = cursor.getCount();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return count;
  }

  protected Cursor find(String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {
    if (debug) {
      BlkLogUtil.d(TAG, "[find]<" + tag + ">=");
    }
    // The lock covers only creating the cursor; the caller reads rows from it after the lock is
    // released.
    synchronized (dBLock) {
      return dbHelper.open().query(getTableName(), columns, selection, selectionArgs,
          groupBy, having, orderBy);
    }
  }


  protected Cursor find(String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy,
                        String limit) {
    if (debug) {
      BlkLogUtil.d(TAG, "[find]<" + tag + ">:");
    }
    synchronized (dBLock) {
      return dbHelper.open().query(getTableName(), columns, selection, selectionArgs,
          groupBy, having, orderBy, limit);
    }
  }

  /**
   * Queries any table named by the caller, not just getTableName(), with no grouping or ordering.
   */
  protected Cursor query(boolean distinct, String table, String[] columns, String selection,
                         String[] selectionArgs, String limit) {
    if (debug) {
      BlkLogUtil.d(TAG, "[query]<" + tag + ">:");
    }
    synchronized (dBLock) {
      return dbHelper.open().query(distinct, table, columns, selection, selectionArgs, null, null,
          limit, null);
    }
  }

  protected Cursor query(String sql, String[] selectionArgs) {
    synchronized (dBLock) {
      return dbHelper.open().rawQuery(sql, selectionArgs);
    }
  }

  /**
   * Closes only the cursor, not the database; null and already closed cursors are ignored.
   */
  public static void closeDataBase(Cursor cursor) {
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  public void closeDB() {
    synchronized (dBLock) {
      if (debug) {
        BlkLogUtil.d(TAG, "[closeDB]<" + tag + ">:");
      }
    }
  }

  /**
   * SQLite REPLACE deletes any row that conflicts on a unique or primary key and then inserts. An
   * exception is logged, the whole batch is rolled back and the caller gets no signal.
   */
  public void replace(List<T> ary) {
    if (debug) {
      BlkLogUtil.d(TAG, "[replace list]<" + tag + ">");
    }
    synchronized (dBLock) {
      SQLiteDatabase sqLiteDatabase = dbHelper.open();
      sqLiteDatabase.beginTransaction();
      try {

        for (T t : ary) {
          sqLiteDatabase.replace(getTableName(), null, getContentValues(t));
        }
        sqLiteDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        BlkLogUtil.e(TAG, "", e);
      } finally {
        sqLiteDatabase.endTransaction();
      }
    }
  }

  /**
   * Returns true whenever no SQLException propagates out of replace.
   */
  public boolean replace(T t) {
    if (debug) {
      BlkLogUtil.d(TAG, "[replace]<" + tag + ">");
    }
    synchronized (dBLock) {
      try {
        dbHelper.open().replace(getTableName(), null, getContentValues(t));
        return true;
      } catch (SQLException s) {
        BlkLogUtil.e(TAG, "", s);
      }
      return false;
    }
  }

  /**
   * Closes the cursor in finally, so the caller must not use it afterwards; a cursor with no rows
   * gives an empty mutable list.
   */
  public List<T> createFromCursor(Cursor cursor) {
    List<T> values = null;
    if (cursor == null) {
      values = Collections.emptyList();
    } else {
      values = new ArrayList<T>();
      try {
        if (cursor.moveToFirst()) {
          do {
            values.add(create(cursor));
          } while (cursor.moveToNext());
        }
      } finally {
        cursor.close();
      }
    }
    return values;
  }


  public static int getIntValue(Cursor cursor, String key) {
    // getColumnIndex returns -1 when the column is not in the cursor's projection, so key must be
    // one of the queried columns.
    return cursor.getInt(cursor.getColumnIndex(key));
  }

  public static long getLongValue(Cursor cursor, String key) {
    return cursor.getLong(cursor.getColumnIndex(key));
  }

  public static boolean getBooleanValue(Cursor cursor, String key) {
    // Only the stored value 1 reads as true; 0, 2 or any other number reads as false.
    int value = cursor.getInt(cursor.getColumnIndex(key));
    return value == 1;
  }

  public static String getStringValue(Cursor cursor, String key) {
    return cursor.getString(cursor.getColumnIndex(key));
  }


  /**
   * Maps the first row matching the free-form selection, or returns null when nothing matches.
   */
  public T findBySelection(String selection, String[] selectionArgs) {
    T value = null;
    Cursor cursor = find(getQueryKeyList(), selection, selectionArgs,
        null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      value = create(cursor);
    }
    closeDataBase(cursor);
    return value;
  }

  /**
   * Returns an open cursor the caller must close.
   */
  public Cursor findBySelection(String selection, String[] selectionArgs, String order) {
    return find(getQueryKeyList(), selection, selectionArgs,
        null, null, order);
  }

}
