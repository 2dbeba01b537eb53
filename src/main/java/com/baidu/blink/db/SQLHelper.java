/*
 * Opens and creates the app's SQLite files: the no-argument constructor opens the shared
 * "blkcommon" database and the uid constructor a per-user file named "blk" plus the uid, both at
 * schema version 8. The first time a file is created, onCreate builds the blkmessage table from
 * SQL assembled out of the string constants at the bottom. open() caches one writable handle and
 * reopens it after close(), and deleteDatabase removes a per-uid file.
 */
package com.baidu.blink.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.utils.BlkLogUtil;

public class SQLHelper extends SQLiteOpenHelper {

  private static final String COMMON_DATABASE_NAME = "blkcommon";
  private static final String TAG = "SQLHelper";
  /**
   * Passed to the superclass; a file stored at a lower version goes to onUpgrade and one at a
   * higher version to onDowngrade.
   */
  private static final int DATABASE_VERSION = 8;
  /**
   * Cached handle returned by open(); close() leaves the field set, and open() replaces it once it
   * is no longer open.
   */
  private SQLiteDatabase db;


  public SQLHelper(String uid) {
    // BlinkApplication.context must already be set, since the superclass needs a Context to locate
    // the file.
    super(BlinkApplication.context, databaseName(uid), null, DATABASE_VERSION);
    BlkLogUtil.i(TAG, "SQLHelper : " + uid);
  }

  public SQLHelper() {
    super(BlinkApplication.context, COMMON_DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    BlkLogUtil.i("SQL", "db version:" + db.getVersion());
    db.execSQL(createMessageSql());
    db.setLockingEnabled(false);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  private void upgradeTables(SQLiteDatabase db, String table) {
  }

  /**
   * Each column is name, type and optional default, followed by DOT except the last; for example
   * the start becomes " CREATE TABLE blkmessage ( _id INTEGER PRIMARY KEY  NOT NULL  , msg_id
   * INTEGER  , ".
   */
  private String createMessageSql() {
    StringBuffer buffer = new StringBuffer(CREATE_TABLE);
    buffer.append("blkmessage");

    buffer.append(LEFT_BRACKET);

    buffer.append("_id").append(INTEGER_PRIMARY_KEY).append(DOT);

    buffer.append("msg_id").append(INTEGER).append(DOT);
    buffer.append("from_id").append(VARCHAR).append(DOT);
    buffer.append("from_avatar_url").append(VARCHAR)
        .append(DEFAULT_ENPTY_STRING)
        .append(DOT);
    buffer.append("from_display_name").append(VARCHAR)
        .append(DEFAULT_ENPTY_STRING)
        .append(DOT);
    buffer.append("from_type").append(VARCHAR).append(DEFAULT_ENPTY_STRING)
        .append(DOT);

    buffer.append("to_id").append(VARCHAR).append(DEFAULT_ENPTY_STRING).
        append(DOT);
    buffer.append("to_avatar_url").append(VARCHAR).append(DEFAULT_ENPTY_STRING)
        .append(DOT);
    buffer.append("to_display_name").append(VARCHAR).append(DEFAULT_ENPTY_STRING)
        .append(DOT);
    buffer.append("to_type").append(VARCHAR).append(DEFAULT_ENPTY_STRING)
        .append(DOT);

    buffer.append("msg_type").append(INTEGER).append(DOT);
    buffer.append("in_or_out").append(INTEGER).append(DOT);

    buffer.append("site_id").append(INTEGER).append(DOT);
    buffer.append("eid").append(INTEGER).append(DOT);

    buffer.append("bcsname").append(VARCHAR).append(DEFAULT_ENPTY_STRING)
        .append(DOT);
    buffer.append("msg_content").append(VARCHAR).append(DEFAULT_ENPTY_STRING)
        .append(DOT);
    buffer.append("msg_ctime").append(INTEGER).append(DOT);

    buffer.append("status").append(INTEGER).append(DOT);
    buffer.append("voice_duration").append(INTEGER).append(DEFAULT_ZERO)
        .append(DOT);
    buffer.append("unread").append(INTEGER).append(DEFAULT_ZERO).append(DOT);
    buffer.append("to_authtype").append(INTEGER).append(DEFAULT_ZERO).append(DOT);
    buffer.append("vocie_unplayed").append(INTEGER).append(DEFAULT_ONE)
        .append(DOT);
    buffer.append("field1").append(VARCHAR).append(DEFAULT_ENPTY_STRING).append
        (DOT);
    buffer.append("field2").append(VARCHAR).append(DEFAULT_ENPTY_STRING).append
        (DOT);


    // field3 is last, so it has no trailing DOT before the closing bracket.
    buffer.append("field3").append(INTEGER).append(DEFAULT_ONE);
    buffer.append(RIGHT_BRACKET);
    return buffer.toString();
  }


  /**
   * 打开数据库
   *
   * @return SQLiteDatabase
   * @throws SQLException
   */
  public SQLiteDatabase open() throws SQLException {
    // getWritableDatabase may create or migrate the file, so the first open() can run onCreate.
    if (db == null || !db.isOpen()) {
      db = getWritableDatabase();
    }
    return db;
  }

  @Override
  public void close() throws SQLException {
    // Closes only the cached handle and skips it when it was never opened or is already closed.
    if (db != null && db.isOpen()) {
      db.close();
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The superclass default throws, so a file newer than DATABASE_VERSION cannot be opened.
    super.onDowngrade(db, oldVersion, newVersion);
  }

  public static void deleteDatabase(Context context, String uid) {
    // Removes the uid database file without opening it, so an absent database is not created.
    context.deleteDatabase(databaseName(uid));
    BlkLogUtil.e(TAG, "deleteDatabase:" + uid);
  }

  private static String databaseName(String uid) {
    // For uid "42" the file is named "blk42".
    return "blk" + uid;
  }
  private static final String ALERT_TABLE = "alter table ";
  private static final String ADD = " add ";
  private static final String DEFAULT = " DEFAULT ";
  private static final String DEFAULT_ENPTY_STRING = " DEFAULT \"\" ";
  private static final String DEFAULT_ZERO = " DEFAULT 0 ";
  private static final String DEFAULT_ONE = " DEFAULT 1 ";
  private static final String VARCHAR = " VARCHAR ";
  private static final String INTEGER = " INTEGER ";

  /**
   * Separator between column definitions, a comma rather than a dot.
   */
  private static final String DOT = " , ";
  private static final String CREATE_TABLE = " CREATE TABLE ";
  private static final String INTEGER_PRIMARY_KEY = " INTEGER PRIMARY KEY  NOT NULL  ";
  private static final String LEFT_BRACKET = " ( ";
  private static final String RIGHT_BRACKET = " ) ";
}
