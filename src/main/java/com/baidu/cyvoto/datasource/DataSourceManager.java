/*
 * Keeps a registry of data sources under arbitrary keys, along with a creator for building them
 * and a binder factory that shares the manager's LooperExecutor. Registration, lookup, removal and
 * the contains check are synchronized on the manager. The creator and the factory are fixed at
 * construction.
 */
package com.baidu.cyvoto.datasource;

import com.baidu.cyvoto.datasource.loader.LooperExecutor;
import com.baidu.cyvoto.datasource.loader.TaskExecutor;

import java.util.HashMap;

/**
 * 数据源管理类
 * @see TaskExecutor
 * @see DataSource
 * @see SourceAccess
 */
public class DataSourceManager {
    private TaskExecutor defaultSource;
    private DataSourceCreator creator;
    private BinderFactory binderFactory;
    private HashMap<Object, DataSource> sources;

    public DataSourceManager() {
        defaultSource = new LooperExecutor();
        creator = new DataSourceCreator();
        binderFactory = new BinderFactory(defaultSource);
        sources = new HashMap<Object, DataSource>();
    }

    /**
     * Initializes only the executor; each source is initialized when it is registered.
     */
    public boolean init() {
        return defaultSource.init();
    }

    /**
     * 注册一个数据源
     * @param key 数据源key
     * @param source {@link DataSourceCreator}
     * @return 数据源为null或初始化失败时为false
     */
    public synchronized boolean registerSource(Object key, DataSource source) {
        // init runs before insertion, so a source that fails it is never stored. An existing entry
        // under the same key is replaced without uninit being called on it.
        if (source != null && source.init()) {
            sources.put(key, source);
            return true;
        }
        return false;
    }

    /**
     * 获取注册了的数据源
     * @param key {@link DataSourceManager#registerSource}
     * @return 数据源，{@link DataSource}
     */
    public synchronized DataSource getSource(Object key) {
        return sources.get(key);
    }

    /**
     * 移除一个数据源
     * @param key {@link DataSourceManager#registerSource}
     * @return 数据源，{@link DataSource}
     */
    public synchronized DataSource removeSource(Object key) {
        // Calls uninit on the removed source; a missing key returns null.
        DataSource source = sources.remove(key);
        if (source != null) {
            source.uninit();
        }
        return source;
    }

    /**
     * 是否包含某个数据源
     * @param key
     */
    public synchronized boolean containsSource(Object key) {
        return sources.containsKey(key);
    }

    public DataSourceCreator getSourceCreator() {
        return creator;
    }

    public BinderFactory getBinderFactory() {
        return binderFactory;
    }
}
