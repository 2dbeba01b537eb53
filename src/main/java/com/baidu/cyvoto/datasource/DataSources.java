/*
 * Static entry points over the application's DataSourceManager: registering and removing sources,
 * installing the five default sources, building CacheLoader binders over registered sources, and
 * forwarding query and store calls to sources that implement SourceAccess. Every method fetches
 * the manager through the application instance on each call.
 */
package com.baidu.cyvoto.datasource;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.datasource.loader.CacheLoader;

import java.util.HashMap;

/**
 * 数据源管理入口类，供外部调用
 *
 */
public class DataSources {
    /**
     * 注册一个基本的数据源，类型4097、2049、5121需要参数，不能由此注册
     * @param key 数据源key
     * @param type 数据源类型
     * @see {@link DataSourceCreator}
     * @return 是否注册成功
     */
    public static boolean registerSource(Object key, int type) {
        // These types read their settings from the argument, and this method always passes null,
        // so they are rejected up front.
        if (type == 4097 || type == 2049 || type == 5121) {
            return false;
        }
        DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
        DataSourceCreator creator = manager.getSourceCreator();
        // A null from createSource, such as for an unknown type, makes registerSource return
        // false.
        return manager.registerSource(key, creator.createSource(type, null));
    }

    /**
     * 移除一个数据源
     * @param key 数据源key
     */
    public static void unregisterSource(Object key) {
        DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
        manager.removeSource(key);
    }

    /**
     * Return values are ignored, so one failed registration, such as the HTTP source when there is
     * no mapi service, leaves the others in place.
     */
    public static void registerDefaults() {
        DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
        DataSourceCreator creator = manager.getSourceCreator();
        // 跨页面数据源
        manager.registerSource(SOURCE_KEY_CROSS_PAGE, creator.createSource(1025, null));
        // 内存LRU缓存数据源
        manager.registerSource(SOURCE_KEY_LRU, creator.createSource(2049, 100));
        // 磁盘持久化数据源
        manager.registerSource(SOURCE_KEY_DB, creator.createSource(4097, SOURCE_KEY_DB));
        // 网络数据源
        manager.registerSource(SOURCE_KEY_HTTP, creator.createSource(1028, SOURCE_KEY_HTTP));
        // 二级缓存数据源
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Two-level cache with capacity 100, a table named after its own key, and no save on
        // uninit; the flag key must be present for type 5121 to build anything.
        maps.put(DataSourceCreator.PARAM_LRUDB_SIZE, 100);
        maps.put(DataSourceCreator.PARAM_LRUDB_DBNAME, SOURCE_KEY_LRU_DB);
        maps.put(DataSourceCreator.PARAM_LRUDB_SAVE_ON_UNINIT, false);
        manager.registerSource(SOURCE_KEY_LRU_DB, creator.createSource(5121, maps));
    }

    // 默认数据源常量
    public static final String SOURCE_KEY_CROSS_PAGE = "SOURCE_KEY_CROSS_PAGE";
    public static final String SOURCE_KEY_LRU = "SOURCE_KEY_LRU";
    public static final String SOURCE_KEY_DB = "SOURCE_KEY_DB";
    public static final String SOURCE_KEY_HTTP = "SOURCE_KEY_HTTP";
    public static final String SOURCE_KEY_LRU_DB = "SOURCE_KEY_LRU_DB";

    /**
     * 创建CacheLoader并绑定到指定的数据源
     * @param curSourceKeys 当前需要绑定到的sourceKey
     * @return 创建失败时为null
     */
    public static CacheLoader bindAll(Object... curSourceKeys) {
        DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
        // Type 0 yields a CompositeLoader; the instanceof check returns null if that binder is not
        // a CacheLoader.
        SourceBinder binder = manager.getBinderFactory().createBinder(0);
        if (binder == null) {
            return null;
        }
        if (!(binder instanceof CacheLoader)) {
            return null;
        }
        if (curSourceKeys != null) {
            for (int i = 0; i < curSourceKeys.length; i++) {
                // Each key is bound even when nothing is registered under it, in which case the
                // binder receives a null source.
                DataSource source = manager.getSource(curSourceKeys[i]);
                binder.bind(curSourceKeys[i], source, null);
            }
        }
        return (CacheLoader) binder;
    }

    /**
     * 创建CacheLoader并绑定到缓存数据源与网络数据源
     * @param cacheKey 缓存数据源的key
     * @param netKey 网络数据源的key
     * @return 任一key为null或创建失败时为null
     */
    public static CacheLoader bindPair(Object cacheKey, Object netKey) {
        if (cacheKey == null || netKey == null) {
            return null;
        }
        DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
        // Type 5 yields a RoutingCache, and the cache source is bound before the network source.
        SourceBinder binder = manager.getBinderFactory().createBinder(5);
        if (binder == null) {
            return null;
        }
        if (!(binder instanceof CacheLoader)) {
            return null;
        }
        binder.bind(cacheKey, manager.getSource(cacheKey), null);
        binder.bind(netKey, manager.getSource(netKey), null);
        return (CacheLoader) binder;
    }

    /**
     * 指定数据源获取数据，结果放入callback中
     * @param key
     * @param param
     * @param callback
     * @return 数据源不存在或不支持访问时为false
     */
    public static boolean query(Object key, Object param, SourceAccess.ResultCallback callback) {
        DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
        DataSource source = manager.getSource(key);
        // The instanceof test also excludes null; a missing source or one without SourceAccess
        // gives false, and the callback is not called.
        if (source != null && source instanceof SourceAccess) {
            return ((SourceAccess)source).query(param, callback);
        }
        return false;
    }

    /**
     * 指定数据源存储数据
     * @param key
     * @param data
     * @param callback
     */
    public static void store(Object key, Object data, SourceAccess.ResultCallback callback){
        DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
        DataSource source = manager.getSource(key);
        // A missing or non-SourceAccess source is ignored silently, and the callback never runs.
        if (source != null && source instanceof SourceAccess) {
            ((SourceAccess)source).store(data, callback);
        }
    }
}
