/*
 * Builds DataSource instances from numeric type codes, choosing among the memory, LRU, weak,
 * SQLite, mapi and two-level cache classes. What arg must hold depends on the type. A case that
 * lacks what it needs leaves the result null, and so does an unknown type.
 */
package com.baidu.cyvoto.datasource;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.datasource.cache.LruDataSource;
import com.baidu.cyvoto.datasource.cache.MApiDataSource;
import com.baidu.cyvoto.datasource.cache.MemoryCache;
import com.baidu.cyvoto.datasource.cache.SqliteCache;
import com.baidu.cyvoto.datasource.cache.TwoLevelCache;
import com.baidu.cyvoto.datasource.cache.WeakDataSource;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.dataservice.mapi.MApiService;

import java.util.Map;

/**
 * 数据源工厂，创建可供使用的数据源
 * @see {@link DataSource}
 */
public class DataSourceCreator {
    /**
     * Keys read from the Map argument of type 5121.
     */
    public static final String PARAM_LRUDB_SIZE = "PARAM_LRUDB_SIZE";
    public static final String PARAM_LRUDB_DBNAME = "PARAM_LRUDB_DBNAME";
    public static final String PARAM_LRUDB_SAVE_ON_UNINIT = "PARAM_LRUDB_SAVE_ON_UNINIT";

    /**
     * Looked up once per creator instance; when the application has no mapi service this stays
     * null and type 1028 returns null.
     */
    private MApiService mapiService = (MApiService)BDApplication.instance().getService("mapi");

    /**
     * 创建各种类型的数据源
     * @param type 数据源类型
     * @param arg param
     * @return {@link DataSource}，无法创建时为null
     */
    public DataSource createSource(int type, Object arg) {
        DataSource source = null;
        switch (type) {
            case 1025:
                source = new MemoryCache();
                break;
            case 2049:
                // Capacity defaults to 1000. An Integer or Long arg overrides it, with a Long
                // narrowed by intValue, and any other arg type is ignored.
                int size = 1000;
                if (arg != null && arg instanceof Integer) {
                    size = ((Integer) arg).intValue();
                } else if (arg != null && arg instanceof Long) {
                    size = ((Long) arg).intValue();
                }
                source = new LruDataSource(size);
                break;
            case 3073:
                source = new WeakDataSource();
                break;
            case 4097:
                // arg is required, and its toString becomes the table name on the shared database;
                // a null arg gives null.
                if (arg != null) {
                    //使用共享数据库
                    source = new SqliteCache(SqliteCache.getSharedDatabase(BNApplication.getInstance()), arg.toString());
                }
                break;
            case 1028:
                if (mapiService != null) {
                    source = new MApiDataSource(mapiService);
                }
                break;
            case 5121:
                // Map form: the size is read as in type 2049, the table name only if it is a
                // String (else null), and the save flag only if it is a Boolean (else false).
                if (arg != null && arg instanceof Map) {
                    Object sizeParam = ((Map) arg).get(PARAM_LRUDB_SIZE);
                    int lruSize = 1000;
                    if (sizeParam != null && sizeParam instanceof Integer) {
                        lruSize = ((Integer) sizeParam).intValue();
                    } else if (sizeParam != null && sizeParam instanceof Long) {
                        lruSize = ((Long) sizeParam).intValue();
                    }
                    Object paramName = ((Map) arg).get(PARAM_LRUDB_DBNAME);
                    String tableName = null;
                    if (paramName != null && paramName instanceof String) {
                        tableName = (String) paramName;
                    }

                    boolean saveOnUninit = false;
                    Object uninitSave = ((Map) arg).get(PARAM_LRUDB_SAVE_ON_UNINIT);
                    if (uninitSave != null && uninitSave instanceof Boolean) {
                        saveOnUninit = ((Boolean)uninitSave).booleanValue();
                    }
                    // The source is built only when the save-flag key is present and non-null,
                    // even if its value is not a Boolean; a Map without it yields null.
                    if (uninitSave != null) {
                        source = new TwoLevelCache(lruSize, SqliteCache.getSharedDatabase(BNApplication.getInstance()), tableName, saveOnUninit);
                    }
                } else if (arg != null && arg instanceof String) {
                    source = new TwoLevelCache(1000, SqliteCache.getSharedDatabase(BNApplication.getInstance()), arg.toString(), false);
                }
                break;
        }
        return source;
    }
}
