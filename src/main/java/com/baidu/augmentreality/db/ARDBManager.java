/*
 * Routes provider-style URIs to SQL operations on the Resource table through a writable database
 * opened in the constructor. The UriMatcher tells the whole-table URI from one ending in a numeric
 * row id; for the id form, delete, query and update prepend an _id condition to the caller's where
 * clause. Unknown URIs make those three throw IllegalArgumentException, while insert accepts only
 * the whole-table URI. releaseDatabase closes the handle and ends use of the instance.
 */
package com.baidu.augmentreality.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.augmentreality.util.ARLog;

public class ARDBManager {
	public static final String BASE = "com.baidu.augmentreality.provider";
	private static final int RESOURCE = 1;
	private static final int RESOURCE_PARAM = 2;
	private static final UriMatcher MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	public static final Uri URI_RESOURCE = Uri.parse("content://" + BASE + "/"
			+ "resource");
	static {
		MATCHER.addURI(BASE, "resource", RESOURCE);
		MATCHER.addURI(BASE, "resource/#", RESOURCE_PARAM);
	}

	private Context mContext;
	private SQLiteDatabase mDB;

	public ARDBManager(Context context) {
		mContext = context;
		// The database is opened eagerly, so construction fails if it cannot be opened or created.
		mDB = new ARDBHelper(context).getWritableDatabase();
	}

	public int delete(Uri uri, String where, String[] selectionArgs) {
		String tableName;
		String wherePhrase = where;
		int deleteCount = 0;
		switch (MATCHER.match(uri)) {
		case RESOURCE: {
			tableName = ARDBResource.TABLENAME;
			deleteCount = mDB.delete(tableName, where, selectionArgs);
			break;
		}
		case RESOURCE_PARAM:
			// uri有id时在where前加id
			long id = ContentUris.parseId(uri);
			ARLog.i("provider" + String.valueOf(id));
			tableName = ARDBResource.TABLENAME;
			String idPhrase = BaseColumns._ID + " = " + id;
			if (!(where == null || "".equals(where.trim()))) {
				wherePhrase = idPhrase + " and " + where;
			} else {
				wherePhrase = idPhrase;
			}
			deleteCount = mDB.delete(tableName, wherePhrase, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("this is unkown uri:" + uri);
		}
		return deleteCount;

	}

	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri insertUri = null;
		switch (MATCHER.match(uri)) {
		// Any other URI, including one with an id, falls to default and returns null without
		// touching the database.
		case RESOURCE:
			String tableName = ARDBResource.TABLENAME;
			long rowId = mDB.insert(tableName, null, initialValues);
			// SQLiteDatabase.insert returns -1 on failure, which becomes an SQLException; a
			// success yields e.g. .../resource/12.
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(uri, rowId);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		default:
			break;
		}
		return insertUri;
	}

	public Cursor query(Uri uri, String[] projection, String where,
			String[] selectionArgs, String orderBy) {
		Cursor cursor = null;
		String tableName;
		String wherePhrase = where;
		switch (MATCHER.match(uri)) {
		case RESOURCE:
			tableName = ARDBResource.TABLENAME;
			cursor = mDB.query(tableName, projection, where, selectionArgs,
					null, null, orderBy);
			break;
		case RESOURCE_PARAM:
			// uri有id时在where前加id
			long id = ContentUris.parseId(uri);
			tableName = ARDBResource.TABLENAME;
			String idPhrase = BaseColumns._ID + " = " + id;
			if (!(where == null || "".equals(where.trim()))) {
				wherePhrase = idPhrase + " and " + where;
			} else {
				wherePhrase = idPhrase;
			}
			cursor = mDB.query(tableName, projection, wherePhrase,
					selectionArgs, null, null, orderBy);
			break;
		default:
			throw new IllegalArgumentException("this is unkown uri:" + uri);
		}
		return cursor;
	}

	public void releaseDatabase() {
		if (mDB != null) {
			mDB.close();
			mDB = null;
		}
	}

	public int update(Uri uri, ContentValues initialValues, String where,
			String[] selectionArgs) {
		int updateCount = 0;
		String tableName;
		String wherePhrase = where;
		switch (MATCHER.match(uri)) {
		case RESOURCE: {
			tableName = ARDBResource.TABLENAME;
			updateCount = mDB.update(tableName, initialValues, where,
					selectionArgs);
			break;
		}
		case RESOURCE_PARAM: {
			// 根据id在where前加id
			long id = ContentUris.parseId(uri);
			tableName = ARDBResource.TABLENAME;
			String idPhrase = BaseColumns._ID + " = " + id;
			if (!(where == null || "".equals(where.trim()))) {
				wherePhrase = idPhrase + " and " + where;
			} else {
				wherePhrase = idPhrase;
			}
			updateCount = mDB.update(tableName, initialValues, wherePhrase,
					selectionArgs);
			break;

		}
		default:
			throw new IllegalArgumentException("this is unkown uri:" + uri);
		}
		return updateCount;
	}
}
