/*
 * Gives loaders a shared set of bound DataSources plus data transforms. bind registers a
 * DataSource under a key in a CacheBase. Each data method looks up that key, requires a
 * BaseDataSource, and delegates to it by data path. Values going into a DataSource pass through
 * the processors' unwrap step, and values coming out pass through their wrap step. Each value is
 * packed in an Entry so data and timestamp are transformed together. A key that is unbound or
 * holds another kind of DataSource gives false, null or -1, or does nothing.
 */
package com.baidu.cyvoto.datasource.loader;

import com.baidu.cyvoto.datasource.SourceBinder;
import com.baidu.cyvoto.datasource.DataSource;
import com.baidu.cyvoto.datasource.cache.BaseDataSource;

/**
 * BaseCache借助CacheBase提供了基础的CompStorage实现，与数据装饰者配合，可不用重复transformOnRead/transformOnWrite等逻辑
 */
public class BaseCache implements CacheStore, SourceBinder {

    /**
     * Mask 1 admits only DataSource types with the lowest bit set. For example, type 5 binds (5 &
     * 1 = 1) and type 4 does not.
     */
    protected CacheBase storage = new CacheBase(1);

    public boolean matches(int typeFlag) {
        return storage.matches(typeFlag);
    }

    @Override
    public boolean bind(Object key, DataSource dataSource, Object dataConfig) {
        return storage.bind(key, dataSource, dataConfig);
    }

    public boolean put(Object address, Object dataPath, Object data, long timestamp) {
        // Find real DataSource providing data manipulation.
        DataSource datasource = storage.getEntry(address);

        if (datasource == null || !(datasource instanceof BaseDataSource)) {
            return false;
        }
        BaseDataSource ds = (BaseDataSource) datasource;

        // If the processors return something other than an Entry, the original data and timestamp
        // are stored unchanged.
        Object entry = storage.transformOnRead(new CacheEntries.Entry(data, timestamp));
        if (entry != null && entry instanceof CacheEntries.Entry) {
            data = ((CacheEntries.Entry) entry).data;
            timestamp = ((CacheEntries.Entry) entry).timestamp;
        }
        return ds.put(dataPath, data, timestamp);
    }

    public boolean isFresh(Object address, Object dataPath, long timestamp) {
        DataSource dataSource = storage.getEntry(address);
        if (dataSource == null || !(dataSource instanceof BaseDataSource)) {
            return false;
        }

        BaseDataSource ds = (BaseDataSource) dataSource;
        Object entry = storage.transformOnRead(new CacheEntries.Entry(null, timestamp));
        if (entry != null && entry instanceof CacheEntries.Entry) {
            timestamp = ((CacheEntries.Entry) entry).timestamp;
        }
        return ds.touch(dataPath, timestamp);
    }

    public CacheEntries.Entry getEntry(Object address, Object dataPath) {
        DataSource dataSource = storage.getEntry(address);
        if (dataSource == null || !(dataSource instanceof BaseDataSource)) {
            return null;
        }

        BaseDataSource ds = (BaseDataSource) dataSource;
        // A missing record becomes a null entry, which is still handed to the processors. A
        // non-Entry result from them leaves the entry as it was.
        CacheEntries.Entry entry = toEntry(ds.getEntry(dataPath));
        Object wrappedEntry = storage.transformOnWrite(entry);
        if (wrappedEntry != null && wrappedEntry instanceof CacheEntries.Entry) {
            entry = (CacheEntries.Entry) wrappedEntry;
        }
        return entry;
    }

    public long getTimestamp(Object address, Object dataPath) {
        DataSource dataSource = storage.getEntry(address);
        // not found
        if (dataSource == null || !(dataSource instanceof BaseDataSource)) {
            // -1 marks an unbound key; AsyncLoader treats any negative timestamp as failure.
            return -1;
        }

        BaseDataSource ds = (BaseDataSource) dataSource;
        long timestamp = ds.getTimestamp(dataPath);
        Object entry = storage.transformOnWrite(new CacheEntries.Entry(null, timestamp));
        if (entry != null && entry instanceof CacheEntries.Entry) {
            timestamp = ((CacheEntries.Entry) entry).timestamp;
        }
        return timestamp;
    }

    public void remove2(Object address, Object dataPath) {
        DataSource dataSource = storage.getEntry(address);
        if (dataSource == null || !(dataSource instanceof BaseDataSource)) {
            return;
        }
        BaseDataSource ds = (BaseDataSource) dataSource;
        ds.remove(dataPath);
    }

    public void clearAll2(Object address) {
        DataSource dataSource = storage.getEntry(address);
        if (dataSource == null || !(dataSource instanceof BaseDataSource)) {
            return;
        }
        BaseDataSource ds = (BaseDataSource) dataSource;
        ds.clearAll();
    }

    private CacheEntries.Entry toEntry(BaseDataSource.Entry entry) {
        return entry == null ? null : new CacheEntries.Entry(entry.data, entry.timestamp);
    }
}
