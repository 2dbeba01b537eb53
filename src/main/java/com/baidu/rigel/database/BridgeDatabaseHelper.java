/*
 * Opens one SQLite database per ucid and defines its six tables: visitor, site, chat, msi, msf and
 * web_stat. SQLiteOpenHelper calls onCreate on first open, which runs createTables. It calls
 * onUpgrade when the stored version is below 17, which drops all six tables and recreates them,
 * discarding every stored row. The schema methods are synchronized on the helper instance.
 */
package com.baidu.rigel.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.rigel.bridgeclient.ChatConfig;

public class BridgeDatabaseHelper extends SQLiteOpenHelper {

  /**
   * The file name is built from the ucid, so each account gets its own file; for example, ucid
   * "42" opens "42_bridge_client.db". Raising the version number 17 makes SQLiteOpenHelper run
   * onUpgrade on the next open.
   */
  public BridgeDatabaseHelper(String ucid) {
    super(ChatConfig.getInstance().getContext(), 
    		ucid + "_bridge_client.db", null, 17);
  }

  /**
   * Can be called directly as well as from onCreate. A null or read-only handle is replaced by a
   * writable one from this helper; during onCreate the handle is already writable, so that branch
   * is not taken there. Every statement uses CREATE TABLE IF NOT EXISTS, so a second call leaves
   * existing tables and rows untouched.
   */
  public synchronized void createTables(SQLiteDatabase db) {
    if (null == db || db.isReadOnly()) {
      db = getWritableDatabase();
    }
    StringBuffer visitorSql = new StringBuffer();
    visitorSql.append("CREATE TABLE IF NOT EXISTS ").append("visitor").append(" ( ");
    // In SQLite, varchar(n) gives text affinity and the length is not enforced, so longer values
    // are stored whole, while the declared type long gets numeric affinity. Columns without a
    // default, such as account_type, hold NULL when an insert omits them.
    visitorSql.append(" _id").append(" integer primary key autoincrement,");
    visitorSql.append(" vid").append(" varchar(64) default \"\" ,");
    visitorSql.append(" bid").append(" varchar(32) default \"\" ,");
    visitorSql.append(" chennal_id").append(" varchar(32) default \"\" ,");
    visitorSql.append(" nickname").append(" varchar(64) default \"\"  ,");
    visitorSql.append(" avatar").append(" varchar(100) default \"\"  ,");
    visitorSql.append(" account_type").append(" int  , ");
    visitorSql.append(" ctime").append(" long ,");
    visitorSql.append(" login_time").append(" long )");

    StringBuffer siteSql = new StringBuffer();
    siteSql.append("CREATE TABLE IF NOT EXISTS ").append("site").append(" ( ");
    siteSql.append(" _id").append(" integer primary key autoincrement,");
    siteSql.append(" ucid").append(" varchar(32) default \"\" ,");
    siteSql.append(" site_id").append(" varchar(32) default \"\" ,");
    siteSql.append(" bid").append(" varchar(32) default \"\"  ,");
    siteSql.append(" bridge_id").append(" varchar(32) default \"\"  ,");
    siteSql.append(" bridge_name").append(" varchar(64) default \"\"  ,");
    siteSql.append(" site_name").append(" varchar(64) default \"\"  ,");
    siteSql.append(" site_icon").append(" varchar(100) default \"\"  ,");
    siteSql.append(" last_content").append(" varchar(200) default \"\"  ,");
    siteSql.append(" last_content_type").append(" int  ,");
    siteSql.append(" unread_count").append(" int  ,");
    siteSql.append(" deleted").append(" int  ,");
    siteSql.append(" update_time").append(" long ,");
    siteSql.append(" ctime").append(" long ,");
    siteSql.append(" systime").append(" long ,");
    siteSql.append(" starttime").append(" long ,");
    siteSql.append(" endtime").append(" long )");

    StringBuffer chatSql = new StringBuffer();
    chatSql.append("CREATE TABLE IF NOT EXISTS ").append("chat").append(" ( ");
    // The schema declares no foreign keys, so nothing links chat rows to site or visitor rows, and
    // deleting a row cascades nowhere.
    chatSql.append(" _id").append(" integer primary key autoincrement,");
    chatSql.append(" ucid").append(" varchar(32) default \"\"   ,");
    chatSql.append(" site_id").append(" varchar(32) default \"\"   ,");
    chatSql.append(" msgid").append(" varchar(32) default \"\"   ,");
    chatSql.append(" bridge_id").append(" varchar(32) default \"\"  ,");
    chatSql.append(" bridge_nickname").append(" varchar(64) default \"\"  ,");
    chatSql.append(" bridge_avatar").append(" varchar(100) default \"\"  ,");
    chatSql.append(" sub_id").append(" varchar(32) default \"\"  ,");
    chatSql.append(" tid").append(" varchar(32) default \"\"  ,");
    chatSql.append(" msg_type").append(" int  , ");
    chatSql.append(" in_or_out").append(" int  , ");
    chatSql.append(" msg").append(" varchar(200)  default \"\"  ,");
    chatSql.append(" title").append(" varchar(64)  default \"\"  ,");
    chatSql.append(" bcsname").append(" varchar(32)  default \"\"  ,");
    chatSql.append(" token").append(" varchar(32)  default \"\"  ,");
    chatSql.append(" url").append(" varchar(100)  default \"\"  ,");
    chatSql.append(" nav_url").append(" varchar(100)  default \"\"  ,");
    chatSql.append(" voice_duration").append(" int ,");
    chatSql.append(" status").append(" int ,");
    chatSql.append(" unread").append(" int ,");
    chatSql.append(" voice_unplayed").append(" int ,");
    chatSql.append(" longitude").append(" varchar(32) ,");
    chatSql.append(" latitude").append(" varchar(32) ,");
    chatSql.append(" time").append(" long ,");
    chatSql.append(" servertime").append(" long ,");
    chatSql.append(" field1").append(" varchar(32) ,");
    chatSql.append(" field2").append(" varchar(32) ,");
    chatSql.append(" field3").append(" int )");
    StringBuffer msiSql = new StringBuffer();
    msiSql.append("CREATE TABLE IF NOT EXISTS ").append("msi").append(" ( ");
    msiSql.append(" _id").append(" integer primary key autoincrement,");
    msiSql.append(" ucid").append(" varchar(32) default \"\"  ,");
    msiSql.append(" site_id").append(" varchar(32) default \"\"  ,");
    msiSql.append(" bid").append(" varchar(32) default \"\"  ,");
    msiSql.append(" tc").append(" int  ,");
    msiSql.append(" ts").append(" int  ,");
    msiSql.append(" vc").append(" int  ,");
    msiSql.append(" vs").append(" int  ,");
    msiSql.append(" ic").append(" int  ,");
    msiSql.append(" _is").append(" int  ,");
    msiSql.append(" pc").append(" int  ,");
    msiSql.append(" ps").append(" int  ,");
    msiSql.append(" fc").append(" int  ,");
    msiSql.append(" dc").append(" varchar(32) default \"\"  )");

    StringBuffer msfSql = new StringBuffer();
    msfSql.append("CREATE TABLE IF NOT EXISTS ").append("msf").append(" ( ");
    msfSql.append(" _id").append(" integer primary key autoincrement,");
    msfSql.append(" ucid").append(" varchar(32) default \"\"  ,");
    msfSql.append(" site_id").append(" varchar(32) default \"\"  ,");
    msfSql.append(" bid").append(" varchar(32) default \"\"  ,");
    msfSql.append(" ftc").append(" int  ,");
    msfSql.append(" fvc").append(" int  ,");
    msfSql.append(" fpc").append(" int  )");

    StringBuffer webStatSql = new StringBuffer();
    webStatSql.append("CREATE TABLE IF NOT EXISTS ").append("web_stat").append(" ( ");
    // Names written with surrounding spaces, such as " site_id ", lose those spaces when the SQL
    // is tokenized, so the columns are named without them.
    webStatSql.append(" _id ").append(" integer primary key autoincrement,");
    webStatSql.append(" ucid").append(" varchar(32) default \"\"  ,");
    webStatSql.append(" site_id ").append(" varchar(32) default \"\"  ,");
    webStatSql.append(" bid").append(" varchar(32) default \"\"  ,");
    webStatSql.append(" lc ").append(" int  ,");
    webStatSql.append(" ls ").append(" varchar(32) default \"\" ,");
    webStatSql.append(" fs ").append(" varchar(32) default \"\"  ,");
    webStatSql.append(" ftime ").append(" int  ,");
    webStatSql.append(" ltime ").append(" int  )");

    // All six statements share one try block with no transaction. If one fails, the tables before
    // it remain and those after it are not created, and the error is only printed, so the caller
    // is not told.
    try {
      	db.execSQL(visitorSql.toString());
	      db.execSQL(siteSql.toString());
	      db.execSQL(chatSql.toString());
	      db.execSQL(msiSql.toString());
	      db.execSQL(msfSql.toString());
	      db.execSQL(webStatSql.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createTables(db);
  }

  @Override
  public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any version increase takes the same path: all six tables are dropped and rebuilt through
    // onCreate, so no data is migrated. A version decrease does not come here, because
    // SQLiteOpenHelper's default onDowngrade throws.
    if(newVersion > oldVersion){
      // The drop order does not matter, because no table references another.
      db.execSQL("DROP TABLE IF EXISTS "+ "chat");
      db.execSQL("DROP TABLE IF EXISTS "+ "visitor");
      db.execSQL("DROP TABLE IF EXISTS "+ "site");
      db.execSQL("DROP TABLE IF EXISTS "+ "msi");
      db.execSQL("DROP TABLE IF EXISTS "+ "msf");
      db.execSQL("DROP TABLE IF EXISTS "+ "web_stat");
      onCreate(db);
    }
  }

}
