/*
 * Owns the local SQLite database holding the delivery, city and district tables, as one
 * process-wide instance whose writable connection sits in a static field. On first creation, or on
 * upgrade from an older schema, it builds the tables and loads seed rows from raw resources, one
 * SQL statement per line, then clears the stored version MD5 in CityPreferences. Package-private
 * query and save methods convert rows through DbTables, whose readers close each cursor; save
 * methods do an update-or-insert per row and report failure as false. Callers wrap writes between
 * beginTransaction and endTransaction, which always commits.
 */
package com.baidu.cyvoto.city.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.AreaRecord;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.bean.DistrictBean;
import com.baidu.tuan.core.util.StreamUtils;
import com.alvatix.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

// 数据库及表的帮助类, 负责实际的数据访问
public class CityDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "nuominew.db";
    private static final int DATABASE_VERSION = 6;

    private static CityDatabaseHelper instance = null;
    private static Object instanceLock = new Object();

    private Context context = null;
    /**
     * Static so that the transaction helpers and every query share the one connection opened by
     * the constructor; close() nulls it together with instance.
     */
    private static SQLiteDatabase database;

    private CityDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening here triggers onCreate or onUpgrade, so the first getInstance call bears the
        // cost of seeding the tables.
        database = getWritableDatabase();
    }

    /**
     * Double-checked: the outer test skips locking once the helper exists, and the inner test
     * stops two threads that both passed the outer test from each creating one.
     */
    public static CityDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                // The application context is kept rather than the caller's.
                // BNApplication.getInstance() is the fallback when no context is given or the
                // given one yields no application context.
                if (context != null) {
                    context = context.getApplicationContext();
                } else {
                    context = BNApplication.getInstance();
                }
                if (context == null) {
                    context = BNApplication.getInstance();
                }
                if (instance == null) {
                    instance = new CityDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public void beginTransaction() {
        CityDatabaseHelper.database.beginTransaction();
    }

    /**
     * Marks success unconditionally before ending, so whatever ran since beginTransaction is
     * committed even if a save method returned false; an exception here is only logged.
     */
    public void endTransaction() {
        try {
            CityDatabaseHelper.database.setTransactionSuccessful();
            CityDatabaseHelper.database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
        }
        database = null;
        // Clearing instance lets the next getInstance build and open a fresh helper.
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbTables.DeliveryTable.createTableSql());
        db.execSQL(DbTables.CityTable.createTableSql());
        db.execSQL(DbTables.DistrictTable.createTableSql());
        // 创建完成后需要插入初始数据
        populate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Schemas from versions 1 to 5 are rebuilt; any other old version falls through unchanged.
        // The district table is not dropped, and its CREATE TABLE IF NOT EXISTS leaves an existing
        // table and its rows as they are.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5) {
            db.execSQL("DROP TABLE IF EXISTS " + DbTables.DeliveryColumns.TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DbTables.CityColumns.TABLE );
            db.execSQL(DbTables.DeliveryTable.createTableSql());
            db.execSQL(DbTables.DistrictTable.createTableSql());
            db.execSQL(DbTables.CityTable.createTableSql());
            // Reseeds delivery and city and clears the stored version MD5, the same steps populate
            // takes after onCreate.
            execRawSql(db,R.raw.delivery);
            execRawSqlLoop(db,R.raw.city);
            CityPreferences.getInstance(context).clearVersionMd5();
        }
    }

    private void populate(SQLiteDatabase db) {
        execRawSql(db,R.raw.delivery);
        execRawSqlLoop(db,R.raw.city);
        CityPreferences.getInstance(context).clearVersionMd5();
    }

    /**
     * Runs each non-empty line of the raw resource as one SQL statement, so a statement must not
     * span lines. The first failing statement ends the loop and is only logged; earlier lines stay
     * applied and later ones are skipped.
     */
    private synchronized void execRawSql(SQLiteDatabase db,int fileResId){
        InputStream input = null;
        try {
            input = context.getResources().openRawResource(fileResId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String s = null;
            while ((s = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(s)) {
                    db.execSQL(s);
                }
            }
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    /**
     * Same line-by-line execution and failure behaviour as execRawSql, used for the city seed;
     * here the reader is not closed and only the input stream is closed in finally.
     */
    private synchronized void execRawSqlLoop(SQLiteDatabase db,int fileResId){
        InputStream input = null;
        try {
            input = context.getResources().openRawResource(fileResId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String s = null;
            while ((s = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(s)) {
                    db.execSQL(s);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    List<AreaRecord> getTopDeliveries() {
        List<AreaRecord> allDeliveries = null;
        // Type 1 rows only; when none match the result is an empty list, not null.
        Cursor cursor = database.query(DbTables.DeliveryColumns.TABLE, DbTables.DeliveryColumns.projection,
                DbTables.DeliveryColumns.TYPE + " = ? ", new String[] { "1" }, null, null, null);
        allDeliveries = DbTables.DeliveryTable.readAll(cursor);
        return allDeliveries;
    }

    String getDeliveryName(String code) {
        String name = "";
        Cursor cursor = database.query(DbTables.DeliveryColumns.TABLE, DbTables.DeliveryColumns.projection,
                DbTables.DeliveryColumns.CODE + " = ? ", new String[] { code }, null, null, null);
        // An empty name comes back when no row has this code.
        name = DbTables.DeliveryTable.readName(cursor);
        return name;
    }

    List<AreaRecord> getDeliveriesByPrefixType2(String prefix) {
        List<AreaRecord> allDeliveries = null;
        // LIKE with prefix + "%" matches codes whose text starts with the prefix, e.g. prefix "11"
        // matches 1101 and 110101. The prefix is bound as an argument rather than spliced into the
        // SQL, but % or _ inside it still act as wildcards.
        Cursor cursor = database.query(DbTables.DeliveryColumns.TABLE, DbTables.DeliveryColumns.projection,
                DbTables.DeliveryColumns.TYPE + " = ? and " + DbTables.DeliveryColumns.CODE + " like ? ",
                new String[] { "2", prefix + "%" }, null, null, null);
        allDeliveries = DbTables.DeliveryTable.readAll(cursor);
        return allDeliveries;
    }

    List<AreaRecord> getDeliveriesByPrefixType3(String prefix) {
        List<AreaRecord> allDeliveries = null;
        Cursor cursor = database.query(DbTables.DeliveryColumns.TABLE, DbTables.DeliveryColumns.projection,
                DbTables.DeliveryColumns.TYPE + " = ? and " + DbTables.DeliveryColumns.CODE + " like ?",
                new String[] { "3", prefix + "%" }, null, null, null);
        allDeliveries = DbTables.DeliveryTable.readAll(cursor);
        return allDeliveries;
    }

    List<City> getAllCities() {
        List<City> allCity = null;
        // Ordered by the autoincrement _ID, so rows come back in insertion order.
        Cursor cursor = database.query(DbTables.CityTable.TABLE, null,
                null, null, null, null, DbTables.CityTable._ID
                + " COLLATE LOCALIZED ASC");
        allCity = DbTables.CityTable.readAll(cursor);
        return allCity;
    }

    int getCityCount() {
        // readCount takes the single count column by position.
        Cursor cursor = database.rawQuery("select count(*) as num from " + DbTables.CityTable.TABLE, null);
        return DbTables.CityTable.readCount(cursor);
    }

    City findCityById(long cityId) {
        City city = null;
        // If several rows share a city_id, only the one with the lowest _ID is returned.
        Cursor cursor = database.query(DbTables.CityTable.TABLE, null,
                DbTables.CityTable.CITY_ID + " = ? ",
                new String[] { String.valueOf(cityId) }, null, null,
                DbTables.CityTable._ID + " COLLATE LOCALIZED ASC");
        city = DbTables.CityTable.readFirst(cursor);
        return city;
    }

    /**
     * Update-or-insert keyed on city_id, costing one lookup plus one write per city. An exception
     * stops the loop, leaving earlier cities written and later ones skipped, and the method
     * returns false.
     */
    synchronized boolean saveCities(List<City> cities) {
        boolean ret = true;
        try {
            for (City c : cities) {
                ContentValues cv = DbTables.CityTable.toContentValues(c);
                City city = findCityById(c.cityId);
                if (city != null) {
                    database.update(DbTables.CityTable.TABLE, cv, DbTables.CityTable.CITY_ID + "=?",
                            new String[] { "" + c.cityId });
                } else {
                    database.insert(DbTables.CityTable.TABLE, null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    synchronized boolean saveDistricts(List<DistrictBean> districts) {
        boolean ret = true;
        try {
            for (DistrictBean c : districts) {
                ContentValues cv = DbTables.DistrictTable.toContentValues(c);
                // Matches on the district_id column, which holds city_code; the update uses the
                // same key.
                DistrictBean district = findDistrictByCode(c.city_code);
                if (district != null) {
                    database.update(DbTables.DistrictTable.TABLE, cv, DbTables.DistrictTable.DISTRICT_ID + "=?",
                            new String[] { "" + c.city_code });
                } else {
                    database.insert(DbTables.DistrictTable.TABLE, null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Writes only city_id, city_name and ishot, and only into rows that already exist; cities
     * missing from the table are skipped, not inserted.
     */
    synchronized boolean updateHotCities(List<City> cities) {
        boolean ret = true;
        try {
            for (City c : cities) {
                ContentValues cv = DbTables.CityTable.toHotContentValues(c);
                City city = findCityById(c.cityId);
                if (city != null) {
                    database.update(DbTables.CityTable.TABLE, cv, DbTables.CityTable.CITY_ID + "=?",
                            new String[] { "" + c.cityId });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    List<City> getHotCities(int flag) {
        Cursor cursor = null;
        // flag is concatenated into the SQL as an int. Rows come back by ascending ishot, so with
        // flag 1 a city with ishot 1 precedes one with ishot 3.
        cursor = database.query(DbTables.CityTable.TABLE, null, DbTables.CityTable.ISHOT + ">=" + flag, null, null,
                null, DbTables.CityTable.ISHOT);
        return DbTables.CityTable.readAll(cursor);
    }

    synchronized int clearHotFlags() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("update ").append(DbTables.CityTable.TABLE).append(" set ")
                .append(DbTables.CityTable.ISHOT).append(" = 0 ");
        // Resets every row; the result is always 1, whatever the number of rows.
        database.execSQL(buffer.toString());
        return 1;

    }

    /**
     * Both bulk deletes return the number of deleted rows, or -1 when the delete throws.
     */
    synchronized int deleteAllCities() {
        int i = -1;
        try {
            i = database.delete(DbTables.CityTable.TABLE, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    synchronized int deleteAllDistricts() {
        int i = -1;
        try {
            i = database.delete(DbTables.DistrictTable.TABLE, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public List<DistrictBean> getAllDistricts() {
        List<DistrictBean> allDistricts = null;
        Cursor cursor = database.query(DbTables.DistrictTable.TABLE, null,
                null, null, null, null, DbTables.DistrictTable._ID
                + " COLLATE LOCALIZED ASC");
        allDistricts = DbTables.DistrictTable.readAll(cursor);
        return allDistricts;
    }

    public DistrictBean findDistrictByCode(String distirctId) {
        DistrictBean district = null;
        // Used by saveDistricts to choose between update and insert; returns null when no row
        // matches.
        Cursor cursor = database.query(DbTables.DistrictTable.TABLE, null,
                DbTables.DistrictTable.DISTRICT_ID + " = ? ",
                new String[] { String.valueOf(distirctId) }, null, null,
                DbTables.DistrictTable.DISTRICT_ID + " COLLATE LOCALIZED ASC");
        district = DbTables.DistrictTable.readFirst(cursor);
        return district;
    }

}
