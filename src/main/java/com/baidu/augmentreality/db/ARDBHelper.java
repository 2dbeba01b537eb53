/*
 * Creates and upgrades the ar.db SQLite file, which holds the single Resource table whose column
 * names come from ARDBResource.
 */
package com.baidu.augmentreality.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class ARDBHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "ar.db";

	private static final String RESOURCE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ ARDBResource.TABLENAME + " ("
			+ BaseColumns._ID
			+ " integer primary key autoincrement, "
			+ ARDBResource.KEY
			+ " TEXT, "
			+ ARDBResource.TYPE
			+ " TEXT, "
			+ ARDBResource.VERSONCODE
			+ " TEXT, "
			+ ARDBResource.DOWNLOAD_SIZE
			+ " INT, "
			+ ARDBResource.SIZE
			+ " INT, "
			+ ARDBResource.ZIP_PATH
			+ " TEXT, "
			+ ARDBResource.ZIP_MD5
			+ " TEXT,"
			+ ARDBResource.ZIP_URL + " TEXT" + " );";

	public ARDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failed CREATE is only printed, leaving the database without the table.
		try {
			db.execSQL(RESOURCE_TABLE_CREATE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ARDBResource.TABLENAME);
		onCreate(db);
	}
}
