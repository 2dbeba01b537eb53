/*
 * A key-value byte cache in one SQLite table keyed by key and component ID, with last-use time T,
 * expiry E (0 meaning none) and value V. An in-memory counter tracks the row count so trimming
 * avoids count queries; inserts, deletes and trims adjust it. Each access brackets its work with
 * acquire and release, and prepared statements are reused through single-slot CachedStatement
 * pools. Reads refresh T, and trimming removes rows with the oldest T until the count and
 * file-size limits hold.
 */
package com.baidu.cyvoto.component.service;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseCache {

	private SQLiteDatabase database;
	private final String tableName;
	private final AtomicInteger count = new AtomicInteger();
	private final AtomicInteger useCount;
	private boolean closed;
	private DatabaseUtils.InsertHelper inserter;
	private int keyColumn;
	private int componentColumn;
	private int expireColumn;
	private int timeColumn;
	private int valueColumn;
	private CachedStatement queryTimeStatement;
	private CachedStatement deleteStatement;
	private CachedStatement touchStatement;
	private CachedStatement updateStatement;

	public DatabaseCache(SQLiteDatabase db, String name) {
		database = db;
		useCount = new AtomicInteger();
		// A null database leaves every statement unset. acquire then returns null, so each method
		// returns its empty result.
		if (db == null) {
			tableName = null;
		} else {
			// The table under the plain name is dropped, and the cache uses the name prefixed with
			// "_". Its rows persist across construction because it is only created if missing.
			db.execSQL(String.format("DROP TABLE IF EXISTS %1$s;", name));
			name = "_" + name;
			tableName = name;
			db.execSQL(new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(name).append(" (").append("K TEXT, C TEXT,").append("T INT8, E INT8,")
					.append("V BLOB, PRIMARY KEY (K, C));").toString());
			//删除过期的资源
			db.execSQL(new StringBuilder().append("DELETE FROM ").append(name).append(" WHERE E>0 AND E<" + System.currentTimeMillis()).toString());
			
			// Seeds the in-memory count after the expired rows have been purged.
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + name, null);
			try {
				if (cursor.moveToFirst()) count.set(cursor.getInt(0));
			} finally {
				cursor.close();
			}
			
			queryTimeStatement = new CachedStatement("SELECT T FROM " + name + " WHERE K=? and C=?");
			deleteStatement = new CachedStatement("DELETE FROM " + name + " WHERE K=? and C=?");
			touchStatement = new CachedStatement("UPDATE " + name + " SET T=? WHERE K=? and C=?");
			updateStatement = new CachedStatement("UPDATE " + name + " SET T=?,V=?,E=? WHERE K=? and C=?");
			inserter = new DatabaseUtils.InsertHelper(db, name);
			keyColumn = inserter.getColumnIndex("K");
			timeColumn = inserter.getColumnIndex("T");
			valueColumn = inserter.getColumnIndex("V");
			componentColumn = inserter.getColumnIndex("C");
			expireColumn = inserter.getColumnIndex("E");
			
		}
	}
	
	/**
	 * Counts a user of the database under the useCount lock and returns null once closed is set.
	 * Every non-null result must be handed back through release, as callers do in finally blocks.
	 */
	private SQLiteDatabase acquire() {
		SQLiteDatabase db;
		synchronized(useCount) {
			if (closed) {
				db = null;
			} else {
				useCount.incrementAndGet();
				db = database;
			}
		}
		return db;
	}
	
	private void release(SQLiteDatabase db) {
		synchronized(useCount) {
			useCount.decrementAndGet();
		}
	}

	public long getTimestamp(String key, Component component) {
		long time = -1;
		SQLiteDatabase db = acquire();
		if (db != null) {
			SQLiteStatement stmt = null;
			try {
				stmt = queryTimeStatement.create();
				stmt.bindString(1, key);
				// Rows without a component are stored under the component ID "url"; every method
				// uses the same fallback.
				stmt.bindString(2, component != null ? component.getID() : "url");
				// A missing row makes simpleQueryForLong throw; the exception is swallowed, so -1
				// signals absence.
				time = stmt.simpleQueryForLong();
			} catch (Exception e) {
			} finally {
				if (stmt != null) queryTimeStatement.dispose(stmt);
				release(db);
			}
		}
		return time;
	}

	public Object get(String key, Component component) {
		byte[] value = null;
		SQLiteDatabase db = acquire();
		if (db != null) {
			try {
				Cursor c = db.rawQuery("SELECT V, E FROM " + tableName + " WHERE K=? and C=?", new String[] { key, component != null ? component.getID() : "url" });
				if (c.moveToFirst()) {
					byte[] blob = c.getBlob(0);
					long expire = c.getLong(1);
					c.close();
					//检查过期时间
					if(expire > 0 && expire < System.currentTimeMillis()){
						return value;
					}
					// Refreshes T to now, so recently read entries survive trimToCount.
					SQLiteStatement stmt = touchStatement.create();
					stmt.bindLong(1, System.currentTimeMillis());
					stmt.bindString(2, key);
					stmt.bindString(3, component != null ? component.getID() : "url");
					stmt.executeInsert();
					touchStatement.dispose(stmt);
					return blob;
				} else {
					c.close();
				}
			} catch (Exception e) {
				Log.e("cache", e.getMessage());
			} finally {
				release(db);
			}
		}
		return value;
	}

	public void remove(String key, Component component) {
		SQLiteDatabase db = acquire();
		if (db != null) {
			SQLiteStatement stmt = null;
			try {
				stmt = deleteStatement.create();
				stmt.bindString(1, key);
				stmt.bindString(2, component != null ? component.getID() : "url");
				long res = stmt.executeUpdateDelete();
				if(res > 0){
					count.decrementAndGet();
				}
			} catch (Exception e) {
				Log.e("cache", e.getMessage());
			} finally {
				if (stmt != null) deleteStatement.dispose(stmt);
				release(db);
			}
		}
	}

	public boolean insertBytes(String key, Component component, long expire, byte[] data, long time) {
		boolean succ = false;
		SQLiteDatabase db = acquire();
		if (db != null) {
			// InsertHelper holds bound values between calls, so binding and execute must run under
			// one lock.
			synchronized(inserter) {
				try {
					inserter.prepareForInsert();
					inserter.bind(keyColumn, key);
					inserter.bind(timeColumn, time);
					inserter.bind(valueColumn, data);
					inserter.bind(componentColumn, (component != null ? component.getID() : "url"));
					inserter.bind(expireColumn, expire);
					// The primary key (K, C) makes inserting an existing pair fail. execute then
					// returns -1 and count is left unchanged.
					long rowid = inserter.execute();
					if(rowid < 0){
						return false;
					}else{
						count.incrementAndGet();
						return true;
					}
				} catch (Exception e) {
					succ = false;
					Log.e("cache", e.getMessage());
				} finally {
					release(db);
				}
			}
		}
		return succ;
	}
	
	public boolean putBytes(String key, Component component, byte[] data, long time) {
		return insertBytes(key, component, 0, data, time);
	}

	public int count() {
		return count.get();
	}

	public boolean put(String key, Component component, long expire, Object value, long time) {
		boolean succ = false;
		if (value instanceof byte[]) {
			// An already expired value deletes any stored entry and returns false.
			if(expire > 0 && expire < System.currentTimeMillis()){
				remove(key, component);
			}else if (getTimestamp(key, component) < 0) {
				return insertBytes(key, component, expire, (byte[])value, time);
			} else {
				SQLiteDatabase db = acquire();
				if (db != null) {
					SQLiteStatement stmt = null;
					try {
						stmt = updateStatement.create();
						stmt.bindLong(1, time);
						stmt.bindBlob(2, (byte[])value);
						stmt.bindLong(3, expire);
						stmt.bindString(4, key);
						stmt.bindString(5, component != null ? component.getID() : "url");
						long rowId = stmt.executeInsert();
						succ = rowId >= 0;
					} catch (Exception e) {
						succ = false;
						Log.e("cache", e.getMessage());
					} finally {
						if (stmt != null) updateStatement.dispose(stmt);
						release(db);
					}
				}
			}
		}
		return succ;
	}

	public boolean putObject(String key, Component component, Object data, long time) {
		return put(key, component, 0, data, time);
	}

	public boolean touch(String key, Component component, long time) {
		boolean succ = false;
		SQLiteDatabase db = acquire();
		if (db != null) {
			SQLiteStatement stmt = null;
			try {
				stmt = touchStatement.create();
				stmt.bindLong(1, time);
				stmt.bindString(2, key);
				stmt.bindString(3, component != null ? component.getID() : "url");
				succ = stmt.executeUpdateDelete() > 0;
			} catch (Exception e) {
				succ = false;
				Log.e("cache", e.getMessage());
			} finally {
				if (stmt != null) touchStatement.dispose(stmt);
				release(db);
			}
		}
		return succ;
	}

	public synchronized int trimToCount(int minCount) {
		int affected = 0;
		SQLiteDatabase db = acquire();
		if (db != null) {
			int count = count();
			// Example: 1000 rows with minCount 800 gives limit 200. The T of the 201st oldest row
			// is read, and trimToTime deletes rows strictly older, about 200, keeping more if
			// several rows share that T.
			int limit = count - minCount;
			try {
				if (limit > 0) {
					Cursor c = db.rawQuery("SELECT T FROM " + tableName + " ORDER BY T ASC LIMIT 1 OFFSET " + limit, null);
					if (c.moveToFirst()) {
						long time = c.getLong(0);
						c.close();
						affected = (trimToTime(time));
					} else {
						c.close();
					}
				}
			} catch (Exception e) {
				Log.e("cache", e.getMessage());
			} finally {
				release(db);
			}
		}
		return affected;
	}

	public synchronized int trimToTime(long time) {
		SQLiteDatabase db = acquire();
		int affected = 0;
		if (db != null) {
			try {
				// Deletes rows whose T is strictly below time and subtracts the deleted count from
				// the counter.
				affected = db.delete(tableName, "T < " + time, null);
				if (affected > 0) count.addAndGet(- affected);
			} catch (Exception e) {
				Log.e("cache", e.getMessage());
			} finally {
				release(db);
			}
		}
		return affected;
	}

	public synchronized void trimToSize(long maxSize) {
		if (maxSize <= 0) return;
		SQLiteDatabase db = acquire();
		if (db == null) return;
		release(db);
		int count = count();
		// Halves the target count each pass until the file fits, e.g. 1000 rows go to 500, then
		// 250. A count of 1 clears the table.
		while (count > 0 && size() > maxSize) {
			if (count == 1) {
				clear();
				return;
			}
			count /= 2;
			trimToCount(count);
		}
	}
	
	/**
	 * Keeps at most 800 entries, then at most 20 MiB of database file.
	 */
	public synchronized void trim() {
		trimToCount(800);
		trimToSize(20 * 1024 * 1024);
	}
	
	public synchronized void trimToLimits(int minCount, int maxSize) {
		trimToCount(minCount);
		trimToSize(maxSize);
	}
	
	public long size() {
		long length = 0;
		SQLiteDatabase db = acquire();
		if (db != null) {
			// Reports the length of the whole database file, not just this table. A zero count
			// reports 0 without checking the file.
			if (count() == 0) {
				release(db);
				return length;
			}
			File file = new File(db.getPath());
			if (!file.isFile()) {
				release(db);
				return length;
			}
			length = file.length();
			release(db);
		}
		return length;
	}

	public void clear() {
		SQLiteDatabase db = acquire();
		if (db != null) {
			try {
				db.delete(tableName, null, null);
				count.set(0);
			} catch (Exception e) {
				Log.e("cache", e.getMessage());
			} finally {
				release(db);
			}
		}
	}

	/**
	 * Single-slot pool: create hands out the cached statement or compiles a fresh one, and dispose
	 * keeps one returned statement and closes extras. Concurrent callers therefore never share a
	 * bound statement.
	 */
	private class CachedStatement {
		private final String sql;
		private SQLiteStatement cached;
		public CachedStatement(String sql) {
			this.sql = sql;
		}
		public SQLiteStatement create() {
			synchronized(this) {
				if (cached != null) {
					SQLiteStatement stmt = cached;
					cached = null;
					return stmt;
				}
			}
			return database.compileStatement(sql);
		}
		public void dispose(SQLiteStatement stmt) {
			synchronized(this) {
				if (cached == null) {
					cached = stmt;
					return;
				}
			}
			stmt.close();
		}
	}

}
