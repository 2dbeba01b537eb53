/*
 * Defines the table and column names for the delivery, district and city tables, plus per-table
 * helpers that build CREATE TABLE statements, turn beans into ContentValues and turn cursor rows
 * back into beans. Every public read helper closes the cursor it is given, so callers hand the
 * cursor over and must not use it afterwards.
 */
package com.baidu.cyvoto.city.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.baidu.cyvoto.city.bean.AreaRecord;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.bean.DistrictBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库对应的表名和字段名
 */
class DbTables {

    /**
     * Skips a null or already closed cursor, and only logs a failure while closing.
     */
    private static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * delivery
     */
    public interface DeliveryColumns extends BaseColumns {
        String TABLE = "delivery";

        // Column names
        String CODE = "area_code";
        String NAME = "name";
        String TYPE = "type";

        /**
         * Delivery queries fetch only these three columns; the delivery table is created without
         * an _id column.
         */
        String[] projection = new String[] { CODE, NAME, TYPE };
    }

    public static final class DeliveryTable implements DeliveryColumns {
        public static String createTableSql() {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE);
            sb.append(" (");
            sb.append(CODE).append(" INTEGER, ");
            sb.append(NAME).append(" TEXT, ");
            sb.append(TYPE).append(" INTEGER");
            sb.append(" );");
            return sb.toString();
        }

        /**
         * Walks from the first to the last row, storing the code column in visitTime; a null or
         * empty cursor gives an empty list.
         */
        public static List<AreaRecord> readAll(Cursor c) {
            List<AreaRecord> addresses = new ArrayList<AreaRecord>();
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    AreaRecord address = new AreaRecord();
                    address.visitTime = c.getLong(c.getColumnIndexOrThrow(CODE));
                    address.name = c.getString(c.getColumnIndexOrThrow(NAME));
                    address.type = c.getInt(c.getColumnIndexOrThrow(TYPE));
                    addresses.add(address);
                    c.moveToNext();
                }
            }
            closeCursor(c);
            return addresses;
        }

        /**
         * Reads only the first row; a null cursor or no match leaves the empty default.
         */
        public static String readName(Cursor c) {
            String name = "";
            if (c != null && c.moveToFirst()) {
                name = c.getString(c.getColumnIndexOrThrow(NAME));
            }
            closeCursor(c);
            return name;
        }
    }

    /**
     * district
     */
    public interface DistrictColumns extends BaseColumns {
        String TABLE = "district";

        // Column names
        String CITY_ID = "city_id";
        String CITY_NAME = "city_NAME";
        String DISTRICT_ID = "district_id";
        String DISTRICT_NAME = "district_name";
        String PID = "pid";
        String STATUS = "status";
        String DISTRICT_URL = "district_url";

    }

    public static final class DistrictTable implements DistrictColumns {
        public static String createTableSql() {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE);
            sb.append(" (");
            // Unlike delivery, district rows get an autoincrement _id, which getAllDistricts sorts
            // on.
            sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append(CITY_ID).append(" INTEGER, ");
            sb.append(CITY_NAME).append(" TEXT, ");
            // district_id receives DistrictBean.city_code and district_name receives city_name,
            // matching toContentValues and readRow.
            sb.append(DISTRICT_ID).append(" INTEGER, ");
            sb.append(DISTRICT_NAME).append(" TEXT, ");
            sb.append(PID).append(" TEXT, ");
            sb.append(DISTRICT_URL).append(" TEXT, ");
            sb.append(STATUS).append(" INTEGER ");
            sb.append(" );");
            return sb.toString();
        }

        /**
         * _id is left out so SQLite assigns it on insert, and an update with these values keeps
         * the existing _id.
         */
        public static ContentValues toContentValues(DistrictBean district) {
            ContentValues cv = new ContentValues();
            cv.put(CITY_ID, Long.valueOf(district.cityId));
            cv.put(CITY_NAME, district.cityName);
            cv.put(DISTRICT_ID, district.city_code);
            cv.put(DISTRICT_NAME, district.city_name);
            cv.put(PID, district.pid);
            cv.put(STATUS, district.status);
            cv.put(DISTRICT_URL, district.city_url);

            return cv;
        }

        public static List<DistrictBean> readAll(Cursor c) {

            List<DistrictBean> districts = new ArrayList<DistrictBean>();
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    DistrictBean district = readRow(c);
                    districts.add(district);
                    c.moveToNext();
                }
            }
            closeCursor(c);
            return districts;
        }

        /**
         * Returns null when the cursor is null or empty.
         */
        public static DistrictBean readFirst(Cursor c) {
            DistrictBean city = null;
            if (c != null && c.moveToFirst()) {
                city = readRow(c);
            }
            closeCursor(c);
            return city;
        }

        /**
         * Columns are located by name with getColumnIndexOrThrow, so a cursor lacking any of these
         * columns throws IllegalArgumentException.
         */
        private static DistrictBean readRow(Cursor c) {

            DistrictBean district = new DistrictBean();
            district.cityId = c.getLong(c.getColumnIndexOrThrow(CITY_ID));
            district.city_code = c.getString(c.getColumnIndexOrThrow(DISTRICT_ID));
            district.city_name = c.getString(c.getColumnIndexOrThrow(DISTRICT_NAME));
            district.pid = c.getString(c.getColumnIndexOrThrow(PID));
            district.status = c.getInt(c.getColumnIndexOrThrow(STATUS));
            district.city_url = c.getString(c.getColumnIndexOrThrow(DISTRICT_URL));
            district.cityName = c.getString(c.getColumnIndexOrThrow(CITY_NAME));

            return district;
        }
    }

    /**
     * city
     */
    public interface CityColumns extends BaseColumns {
        String TABLE = "city";

        // Column names
        String CITY_ID = "city_id";
        String CITY_NAME = "city_name";
        String CITY_URL = "city_url";
        String SHORT_NAME = "short_name";
        String PINYIN = "pinyin";
        String STATUS = "status";
        String ISHOT = "ishot";
        String LASTVISIT = "lastvisit";
        String ISVIRTUAL = "isvirtual";
        String PID = "pid";
        String HASDISTRICT = "hasdistrict";

    }

    public static final class CityTable implements CityColumns {
        public static String createTableSql() {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE);
            sb.append(" (");
            sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append(CITY_ID).append(" INTEGER, ");
            sb.append(CITY_URL).append(" TEXT, ");
            sb.append(CITY_NAME).append(" TEXT, ");
            sb.append(SHORT_NAME).append(" TEXT, ");
            sb.append(PINYIN).append(" TEXT, ");
            sb.append(STATUS).append(" INTEGER, ");
            sb.append(ISHOT).append(" INTEGER, ");
            sb.append(LASTVISIT).append(" DOUBLE, ");
            sb.append(ISVIRTUAL).append(" INTEGER, ");
            sb.append(PID).append(" INTEGER, ");
            sb.append(HASDISTRICT).append(" INTEGER");
            sb.append(" );");
            return sb.toString();
        }

        /**
         * Writes every column except _id, so saveCities can use the same values for insert and for
         * update.
         */
        public static ContentValues toContentValues(City city) {
            ContentValues cv = new ContentValues();
            cv.put(CITY_ID, city.cityId);
            cv.put(CITY_NAME, city.cityName);
            cv.put(CITY_URL, city.cityUrl);
            cv.put(SHORT_NAME, city.shortName);
            cv.put(PINYIN, city.pinyin);
            cv.put(STATUS, city.status);
            cv.put(ISHOT, city.hot);
            cv.put(LASTVISIT, Double.valueOf(city.lastVisit));
            cv.put(ISVIRTUAL, city.virtual);
            cv.put(PID, city.pid);
            cv.put(HASDISTRICT, city.hasDistrict);

            return cv;
        }

        /**
         * Only id, name and hot flag, so updateHotCities changes the flag without overwriting the
         * other columns of the existing row.
         */
        public static ContentValues toHotContentValues(City city) {
            ContentValues cv = new ContentValues();
            cv.put(CITY_ID, city.cityId);
            cv.put(CITY_NAME, city.cityName);
            cv.put(ISHOT, city.hot);

            return cv;
        }

        /**
         * A null or empty cursor gives an empty list.
         */
        public static List<City> readAll(Cursor c) {

            List<City> citys = new ArrayList<City>();
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    City city = readRow(c);
                    citys.add(city);
                    c.moveToNext();
                }
            }
            closeCursor(c);
            return citys;
        }

        /**
         * Expects the one-row count(*) result: moveToNext from the start position before the first
         * row lands on that row, and column 0 holds the count. The cursor must not be null.
         */
        public static int readCount(Cursor c) {
            int count = 0;
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
            closeCursor(c);
            return count;
        }

        /**
         * Returns null for a null or empty cursor, which is how saveCities decides on insert
         * rather than update.
         */
        public static City readFirst(Cursor c) {
            City city = null;
            if (c != null && c.moveToFirst()) {
                city = readRow(c);
            }
            closeCursor(c);
            return city;
        }

        /**
         * Same name-based lookup as the district readRow, so any missing column throws.
         */
        private static City readRow(Cursor c) {
            City city = new City();

            city.cityId = c.getLong(c.getColumnIndexOrThrow(CITY_ID));
            city.cityName = c.getString(c.getColumnIndexOrThrow(CITY_NAME));
            city.cityUrl = c.getString(c.getColumnIndexOrThrow(CITY_URL));
            city.shortName = c.getString(c.getColumnIndexOrThrow(SHORT_NAME));
            city.pinyin = c.getString(c.getColumnIndexOrThrow(PINYIN));
            city.status = c.getInt(c.getColumnIndexOrThrow(STATUS));
            city.hot = c.getInt(c.getColumnIndexOrThrow(ISHOT));
            city.lastVisit = c.getLong(c.getColumnIndexOrThrow(LASTVISIT));
            city.virtual = c.getInt(c.getColumnIndexOrThrow(ISVIRTUAL));
            city.pid = c.getLong(c.getColumnIndexOrThrow(PID));
            city.hasDistrict = c.getInt(c.getColumnIndexOrThrow(HASDISTRICT));

            return city;
        }
    }

}
