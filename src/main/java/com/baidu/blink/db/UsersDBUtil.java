/*
 * Persists User records in the blkusers SQLite table through one lazily created instance.
 * getContentValues turns a User into a row and create turns a cursor row back into a User. Each
 * database access opens the shared helper inside the dBLock monitor, so statements from different
 * threads run one at a time. find and findAll return open cursors after that lock is released. The
 * is_login column holds a small code: getNowLoginUser selects 1, setUserLogout writes 2, and
 * setUserKickout and quit write 3.
 */
package com.baidu.blink.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.blink.model.Server;
import com.baidu.blink.model.User;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.IMIDUtil;
import com.baidu.blink.utils.Tools;
import com.baidu.blink.utils.coder.Base64;
import com.baidu.blink.utils.coder.DESCoder;
import com.google.gson.Gson;

import java.util.LinkedList;

public class UsersDBUtil {

	public final static String TABLE_NAME = "blkusers";
	/**
	 * Shared monitor around every helper open and statement in this class; it is public, so other
	 * code can hold the same lock.
	 */
	public static Object dBLock = new Object();
	/**
	 * Column names in table order; methods address columns by index, so inserting or reordering an
	 * entry shifts every KEYS[n] use, including those in create.
	 */
	public static final String[] KEYS = new String[] { "_id", "account", "password",
			"remember", "hide", "nickname", "name", "personal_comment",
			"gender", "status", "birthday", "head_md5", "email", "phone",
			"last_login_time", "is_login", "sessionId", "version_type",
			"siteids", "token", "urlconf", "uid", "eid", "auth_type",
			"serveType", "reserve" };
	private static final String TAG = "UsersDBUtil";
	/**
	 * Volatile so that a thread skipping the lock in getInstance sees a fully constructed
	 * instance.
	 */
	private static volatile UsersDBUtil instance;
	private static CommonUserSQLHelper dbHelper;

	/**
	 * 通过构造函数封装blkusers数据表的增加，查询，修改功能
	 */
	private UsersDBUtil() {
		// Only getInstance calls this, and it does so inside its class lock, so the static helper
		// is built once per process.
		if (dbHelper == null) {
			synchronized (dBLock) {
				dbHelper = new CommonUserSQLHelper();
			}
		}
	}

	/**
	 * 获取实例
	 * 
	 */
	public static UsersDBUtil getInstance() {
		// Double-checked locking: the outer check avoids the lock once the instance exists. The
		// inner check stops two threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (UsersDBUtil.class) {
				if (instance == null) {
					instance = new UsersDBUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 将用户信息写入到ContentValues中
	 * 
	 * @param user
	 * @return
	 */
	public ContentValues getContentValues(User user) {
		// Fills every column, so update and replace overwrite the whole row, not only the field a
		// caller changed.
		ContentValues values = new ContentValues();
		// The _id key is derived from eid (as a string) and uid via IMIDUtil; create splits it
		// back with getMainId and getSubId.
		values.put(KEYS[0], IMIDUtil.makeIMID64(user.getEid() + "",
				user.getUid()));
		values.put(KEYS[1], user.account);
		// A null or empty password is stored as an empty string; otherwise the bytes are
		// DES-encrypted and Base64-encoded so they fit a text column.
		if (!TextUtils.isEmpty(user.password)) {
			byte[] b = DESCoder.desCrypto(user.password.getBytes(),
					DESCoder.DES_KEY);
			values.put(KEYS[2], Base64.encode(b));
		} else {
			values.put(KEYS[2], "");
		}
		// Booleans are stored as 1 or 0; create reads them back by comparing with 1.
		values.put(KEYS[3], user.isRememberPassword ? 1 : 0);// 是否记住密码
		values.put(KEYS[4], user.isHide ? 1 : 0);// 是否隐身
		values.put(KEYS[5], user.nickname);// 昵称
		values.put(KEYS[6], user.name);// 真实姓名
		values.put(KEYS[7], user.personalComment);// 个人说明
		values.put(KEYS[8], user.sex);// 性别
		values.put(KEYS[9], user.userStatus);// 用户状态
		values.put(KEYS[10], user.birthday);// 用户生日
		values.put(KEYS[11], user.head);// 用户头像
		values.put(KEYS[12], user.email);// 电子邮箱
		values.put(KEYS[13], user.phone);// 电话号码
		values.put(KEYS[14], user.lastLoginTime);
		values.put(KEYS[15], user.isLogin);
		values.put(KEYS[16], user.sessionId);
		values.put(KEYS[17], user.versionType);
		values.put(KEYS[18], user.siteids);
		values.put(KEYS[19], user.token);
		// A null config becomes an empty string; otherwise the Server object is stored as Gson
		// JSON.
		String config = user.getConfig() == null ? "" : new Gson()
				.toJson(user.getConfig());
		values.put(KEYS[20], config);
		values.put(KEYS[21], user.getUid());// 用户id
		values.put(KEYS[22], user.getEid());
		values.put(KEYS[23], user.getAuthType());// 授权类型
		values.put(KEYS[24], user.getServeType());
		values.put(KEYS[25], user.getReserve());// 扩展字段
		return values;
	}

	public User create(Cursor cursor) {
		// Reads the row the cursor is already positioned on. A failure splitting _id or decrypting
		// the password is logged, and the read continues with those fields at their defaults; the
		// password becomes empty.
		User u = new User();
		try {
			String IMID = DataBaseUtil.getStringValue(cursor, KEYS[0]);
			u.setEid(Tools.strToInt(IMIDUtil.getMainId(IMID)));
			u.setUid(IMIDUtil.getSubId(IMID));
		} catch (Exception e) {
			BlkLogUtil.i(TAG, "create exception");
		}
		u.account = DataBaseUtil.getStringValue(cursor, KEYS[1]);
		try {
			String password = DataBaseUtil.getStringValue(cursor, KEYS[2]);
			u.password = "";
			if (!TextUtils.isEmpty(password)) {
				byte[] b = Base64.decode(password);
				if (b != null && b.length > 0) {
					b = DESCoder.decrypt(b, DESCoder.DES_KEY);
					u.password = new String(b);
				}
			}
		} catch (Exception e) {
			BlkLogUtil.e(TAG, "解密用户密码发生错误", e);
		}
		u.isRememberPassword = DataBaseUtil.getIntValue(cursor, KEYS[3]) == 1;
		u.isHide = DataBaseUtil.getIntValue(cursor, KEYS[4]) == 1;
		u.nickname = DataBaseUtil.getStringValue(cursor, KEYS[5]);
		u.name = DataBaseUtil.getStringValue(cursor, KEYS[6]);
		u.personalComment = DataBaseUtil.getStringValue(cursor, KEYS[7]);
		u.sex = DataBaseUtil.getIntValue(cursor, KEYS[8]);
		u.userStatus = DataBaseUtil.getIntValue(cursor, KEYS[9]);
		u.birthday = DataBaseUtil.getStringValue(cursor, KEYS[10]);
		u.head = DataBaseUtil.getStringValue(cursor, KEYS[11]);
		u.email = DataBaseUtil.getStringValue(cursor, KEYS[12]);
		u.phone = DataBaseUtil.getStringValue(cursor, KEYS[13]);
		u.lastLoginTime = DataBaseUtil.getLongValue(cursor, KEYS[14]);
		u.isLogin = DataBaseUtil.getIntValue(cursor, KEYS[15]);
		u.sessionId = DataBaseUtil.getStringValue(cursor, KEYS[16]);
		u.versionType = DataBaseUtil.getStringValue(cursor, KEYS[17]);
		u.siteids = DataBaseUtil.getStringValue(cursor, KEYS[18]);
		u.token = DataBaseUtil.getStringValue(cursor, KEYS[19]);
		String urlConfig = DataBaseUtil.getStringValue(cursor, KEYS[20]);
		// uid and eid are read again from their own columns, overriding the values split out of
		// _id above.
		u.setUid(DataBaseUtil.getStringValue(cursor, KEYS[21]));
		u.setEid(Tools.strToInt(DataBaseUtil.getStringValue(cursor, KEYS[22])));
		u.setAuthType(DataBaseUtil.getIntValue(cursor, KEYS[23]));
		u.setServeType(DataBaseUtil.getIntValue(cursor, KEYS[24]));
		u.setReserve(DataBaseUtil.getStringValue(cursor, KEYS[25]));
		// Only a non-null urlconf string is parsed back into a Server.
		if (urlConfig != null) {
			u.urlConfig = new Gson().fromJson(urlConfig, Server.class);
		}
		// fileToken is not a column; each read assigns a fresh value from
		// User.getRandomFielToken().
		u.fileToken = User.getRandomFielToken();
		return u;
	}

	public void setUserLogout(String account) {
		// Writes is_login = 2 on rows whose account matches exactly, with no nocase collation. An
		// exception is logged, and ending the transaction without success rolls it back.
		BlkLogUtil.d(TAG, "[setUserLogout]:" + account);
		SQLiteDatabase db;

		synchronized (dBLock) {
			db = dbHelper.open();
			String sql = "update " + TABLE_NAME + " set " + KEYS[15] + " = "
					+ "2" + " where " + KEYS[1] + " = ?";
			try {
				db.beginTransaction();
				db.execSQL(sql, new Object[] { String.valueOf(account) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				BlkLogUtil.e(TAG, "", e);
			} finally {
				db.endTransaction();
			}
		}
	}

	public void setUserKickout(String account) {
		// Same flow as setUserLogout, but it writes is_login = 3.
		BlkLogUtil.d(TAG, "[setUserLogout]:" + account);
		SQLiteDatabase db;

		synchronized (dBLock) {
			db = dbHelper.open();
			String sql = "update " + TABLE_NAME + " set " + KEYS[15] + " = "
					+ "3" + " where " + KEYS[1] + " = ?";
			try {
				db.beginTransaction();
				db.execSQL(sql, new Object[] { String.valueOf(account) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				BlkLogUtil.e(TAG, "", e);
			} finally {
				db.endTransaction();
			}
		}

	}

	public void quit(long _id) {
		// Writes is_login = 3 for the row with this _id; the id is concatenated into the SQL as a
		// number rather than bound as an argument.
		BlkLogUtil.d(TAG, "[setUserQuit]:" + _id);
		SQLiteDatabase db;

		synchronized (dBLock) {
			db = dbHelper.open();
			String sql = "update " + TABLE_NAME + " set " + KEYS[15] + " = "
					+ "3" + " where " + KEYS[0] + " = " + _id;
			try {
				db.beginTransaction();
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				BlkLogUtil.e(TAG, "", e);
			} finally {
				db.endTransaction();
			}
		}
	}

	public long insert(User user) {
		// Returns the new row id, or -1, which SQLiteDatabase.insert reports on failure.
		BlkLogUtil.d(TAG, "[insert]:" + user.toString());
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			return db.insert(TABLE_NAME, null, getContentValues(user));
		}
	}

	/**
	 * 插入(冲掉)
	 * 
	 * @param user
	 */
	public boolean replace(User user) {
		// Inserts, or overwrites the conflicting row; returns true unless a SQLException reaches
		// the catch below.
		BlkLogUtil.d(TAG, "[replace]:" + user.toString());
		synchronized (dBLock) {
			try {
				SQLiteDatabase db = dbHelper.open();
				db.replace(TABLE_NAME, null, getContentValues(user));
				return true;
			} catch (SQLException e) {
				BlkLogUtil.e(TAG, "", e);
			}
		}
		return false;
	}

	public boolean update(User user, long rowId) {
		// Because the values include an _id recomputed from the user's eid and uid, the matched
		// row's key is rewritten too. Returns true when at least one row changed.
		BlkLogUtil.d(TAG, "[update]:" + user.toString());
		int affectedRow = 0;
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			affectedRow = db.update(TABLE_NAME, getContentValues(user), KEYS[0]
					+ " =?", new String[] { String.valueOf(rowId) });
		}
		return affectedRow > 0;
	}

	public boolean update(User user, String account) {
		// Selects rows by exact account instead of _id; true when any row was updated.
		BlkLogUtil.d(TAG, "[update]:" + user.toString());
		int count = 0;
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			count = db.update(TABLE_NAME, getContentValues(user), KEYS[1]
					+ " =?", new String[] { String.valueOf(account) });
		}

		return count > 0;
	}

	public boolean delete(long rowId) {
		// True only when a row with this _id existed and was removed.
		int affectedRow = 0;
		synchronized (dBLock) {

			SQLiteDatabase db = dbHelper.open();
			affectedRow = db.delete(TABLE_NAME, KEYS[0] + "=?",
					new String[] { String.valueOf(rowId) });
		}

		return affectedRow > 0;
	}

	public void deleteAll() {
		// Removes every row in one transaction; errors from the delete or from ending the
		// transaction are logged, never thrown.
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			try {
				db.beginTransaction();
				String sql = " delete from " + TABLE_NAME;
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				BlkLogUtil.e(TAG, "deleteAll error", e);
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					BlkLogUtil.e(TAG, "deleteAll error endTransaction", e);
				}
			}
		}
	}

	public boolean deleteByAccount(String account) {
		// Exact, case-sensitive match on account; true when any row was deleted.
		int affectedRow = 0;
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			affectedRow = db.delete(TABLE_NAME, KEYS[1] + "=?",
					new String[] { account });
		}

		return affectedRow > 0;
	}

	public User getUserByAccount(String account) {
		// Matches the argument against account or email, case-insensitively, so "Alice" finds a
		// row stored as "alice". When several rows match, the first returned row wins; the result
		// is null when none match.
		Cursor cursor = find(KEYS, "account = ? collate nocase or email = ? collate nocase",
				new String[] { String.valueOf(account), String.valueOf(account) },
				null, null, null);
		User user = null;
		if (cursor != null && cursor.moveToFirst()) {
			user = create(cursor);
		}
		closeDataBase(cursor);
		return user;
	}

	/**
	 * 更新用户是否记住密码
	 * 
	 * @param account
	 * @param isSavePassword
	 */
	public void updateUserSavePsw(String account, boolean isSavePassword) {
		// Read-modify-write: loads the row by account or email, changes one field and writes all
		// columns back by account. The account must exist, because the lookup result is
		// dereferenced at once.
		User User = getUserByAccount(account);
		BlkLogUtil.d(TAG, "[updateUserStatus]:" + User.toString());
		User.isRememberPassword = isSavePassword;
		update(User, account);
	}

	public void updateUserStatus(String account, int userStatus) {
		// Same read-modify-write pattern as updateUserSavePsw, changing userStatus.
		User User = getUserByAccount(account);
		BlkLogUtil.d(TAG, "[updateUserStatus]:" + User.toString());
		User.setUserStatus(userStatus);
		update(User, account);
	}

	public void updateUserLastLoginTime(String account, long lastLoginTime) {
		// Same pattern, replacing lastLoginTime, which drives the ordering in findAll, getLastUser
		// and removeFirstUser.
		User User = getUserByAccount(account);
		BlkLogUtil.d(TAG, "[updateUserStatus]:" + User.toString());
		User.lastLoginTime = lastLoginTime;// 更新登录时间
		update(User, account);
	}

	public void updateUserWebUrlConfig(String account, Server config) {
		// Same pattern, replacing the Server config that getContentValues stores as JSON in
		// urlconf.
		User User = getUserByAccount(account);
		BlkLogUtil.d(TAG, "[updateUserWebUrlConfig]:" + config);
		User.setConfig(config);// 更新用户的服务器配置
		update(User, account);
	}

	public User get(long rowId) {
		// Loads by _id, which is the value IMIDUtil.makeIMID64 produced on write; returns null
		// when absent.
		Cursor cursor = find(KEYS, KEYS[0] + "=?",
				new String[] { String.valueOf(rowId) }, null, null, null);
		User user = null;
		if (cursor != null && cursor.moveToFirst()) {
			user = create(cursor);
		}
		closeDataBase(cursor);
		return user;
	}

	public void closeDataBase(Cursor cursor) {
		// Closes only the cursor, not the database, and tolerates null or already closed cursors.
		if (cursor == null) {
			return;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	protected Cursor find(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		// The query runs under dBLock, but the cursor is returned after the lock is released; the
		// caller owns it and must close it.
		Cursor cursor;
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs,
					groupBy, having, orderBy);
		}

		return cursor;
	}

	public Cursor findAll() {

		// All rows, most recent last_login_time first; getUserNameList depends on this order.
		return find(KEYS, null, null, null, null, KEYS[14] + " desc");
	}

	/**
	 * 获得用户的数量
	 * 
	 * @return
	 */
	public int getUserCount() {
		Cursor cursor = findAll();
		try {
			// moveToFirst fails on an empty result, so that case falls through to 0; the finally
			// block closes the cursor on every path.
			if (null != cursor && cursor.moveToFirst()) {
				return cursor.getCount();
			}
		} finally {
			closeDataBase(cursor);
		}
		return 0;
	}

	public boolean removeFirstUser() {
		// Deletes every row whose last_login_time equals the smallest stored value, reading and
		// deleting in one transaction. With times 100, 100 and 250, both rows at 100 go. Returns
		// true once the delete commits; returns false after logging an exception.
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			try {
				db.beginTransaction();
				String sql = "select  min(last_login_time) from " + TABLE_NAME;
				Cursor cursor = db.rawQuery(sql, null);
				long last_login_time = 0;
				if (cursor != null && cursor.moveToFirst()) {
					last_login_time = cursor.getLong(0);
				}
				closeDataBase(cursor);
				sql = "delete from " + TABLE_NAME + " where last_login_time ="
						+ last_login_time;
				db.execSQL(sql);
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				BlkLogUtil.e(TAG, "", e);
			} finally {
				db.endTransaction();
			}
		}
		return false;
	}

	public LinkedList<String> getUserNameList() {
		// Collects the accounts of the most recent rows whose token column is not null, stopping
		// at five. If rows in time order have tokens on rows 1 and 3 through 7, the list holds
		// rows 1, 3, 4, 5 and 6.
		LinkedList<String> linkedList = new LinkedList<String>();
		Cursor cursor = findAll();
		if (null != cursor && cursor.moveToFirst()) {

			do {
				if (DataBaseUtil.getStringValue(cursor, KEYS[19]) != null) {
					linkedList.add(DataBaseUtil.getStringValue(cursor, KEYS[1]));
				}
			} while (linkedList.size() < 5 && cursor.moveToNext());
		}
		closeDataBase(cursor);
		return linkedList;
	}

	public User getLastUser() {
		// Finds the largest last_login_time, then loads the first row with exactly that time. Both
		// queries run in one hold of dBLock, so no write through this class can fall between them.
		User user = null;
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			String sql = "select  max(last_login_time) from " + TABLE_NAME;
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				sql = "select * from " + TABLE_NAME + " where last_login_time = "
						+ cursor.getLong(0);
				Cursor temp_cursor = db.rawQuery(sql, null);
				if (temp_cursor != null && temp_cursor.moveToFirst()) {
					user = create(temp_cursor);
				}
				closeDataBase(temp_cursor);
			}
			closeDataBase(cursor);
		}
		return user;
	}

	/**
	 * 获取当前登录的用户
	 * 
	 * @return
	 */
	public User getNowLoginUser() {
		// Returns the row with is_login = 1 and the latest login time, or null. Both branches
		// below build the user from the first row, so the number of matching rows does not change
		// the result.
		User user = null;
		synchronized (dBLock) {
			SQLiteDatabase db = dbHelper.open();
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where is_login = 1 order by last_login_time desc ",
					null);
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.getCount() != 1) {
					user = create(cursor);
				} else {
					user = create(cursor);
				}
			}
			closeDataBase(cursor);
		}
		return user;
	}
}
