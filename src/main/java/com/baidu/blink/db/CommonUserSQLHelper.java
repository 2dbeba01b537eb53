package com.baidu.blink.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.utils.BlkLogUtil;

/**
 * 用户表的SQLite帮助类
 */
public class CommonUserSQLHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes existing databases go through onUpgrade, which needs a case for the old
	 * version.
	 */
	private static final int DATABASE_VERSION = 9;
	public static final String TABLE_USER = "blkusers";

	/**
	 * account is the primary key, so there is one row per account. saveCachedUser and
	 * updateUserWebUrlConfig address rows by it. _id is plain text, not a key.
	 */
	private static final String CREATE_USER_TABLE = ""
			+ "CREATE TABLE "
			+ TABLE_USER
			+ " (_id text , "
			+ "account text PRIMARY KEY NOT NULL, "
			+ "password text not null , "
			+ "remember integer not null, "
			+ "hide integer not null, "
			+ "nickname TEXT, "
			+ "name TEXT, "
			+ "personal_comment TEXT, "
			+ "gender INTEGER, "
			+ "status INTEGER,"
            + "serveType INTEGER,"
			+ "birthday DATETIME,"
			+ "head_md5 TEXT, "
			+ "phone TEXT, "
			+ "last_login_time LONG, "
			+ "is_login integer not null,"
			+ "sessionId TEXT,"
			+ "version_type TEXT, "
			+ "siteids TEXT, "
			+ "urlconf TEXT, "
            + "token TEXT, "
            + "email TEXT, "
            + "auth_type integer, "
            + "uid TEXT, "
			+ "reserve TEXT, "
			+ "eid TEXT )";

	private static final String DROP_USER_TABLE = "DROP TABLE IF EXISTS "
			+ TABLE_USER;

	private SQLiteDatabase db;

	public CommonUserSQLHelper() {
		// Reads BlinkApplication.context, so initialize or setContext must run before
		// construction.
		super(BlinkApplication.context, "blkcommonuser", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		BlkLogUtil.i("SQL","db version:" + db.getVersion());
		db.execSQL(CREATE_USER_TABLE);
        // Turns off SQLiteDatabase's own locking; newer Android releases ignore this call.
        db.setLockingEnabled(false);
	}

    /**
     * Called when the database needs to be upgraded. From version 8 the
     * reserve column is added to the user table.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         switch (oldVersion) {
             case 8:
                 // If the alter throws, setTransactionSuccessful is skipped and endTransaction
                 // rolls it back. The error is only logged.
                 try {
                     db.beginTransaction();
					 db.execSQL("alter table " + TABLE_USER + " add reserve text ");
                     db.setTransactionSuccessful();
                 } catch (Exception e) {
                     BlkLogUtil.e("CommonUserSQLHelper", "", e);
                 } finally {
                     db.endTransaction();
                 }
         }
    }

    /**
     * Called when the database needs to be downgraded. Downgrades are ignored.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reuses the cached handle while it is open and fetches a new one after close. The first call
     * creates or upgrades the file.
     */
    public SQLiteDatabase open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = this.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Closes only the handle cached by open; a later open() obtains a new one.
	 */
	@Override
	public void close() throws SQLException {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

}
