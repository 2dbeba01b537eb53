package com.baidu.cyvoto.datasource.loader;

import com.baidu.cyvoto.datasource.SourceBinder;
import com.baidu.cyvoto.datasource.DataSource;
import com.baidu.cyvoto.datasource.DataWrapper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 供Cache使用，完成DataSource的绑定逻辑以及一些通用处理（如transform等）
 */
public class CacheBase implements SourceBinder {

    /**
     * Bitmask of the DataSource types this cache accepts.
     */
    private final int mask;
    /**
     * All cache DataSources。
     */
    private HashMap<Object, DataSource> entries;
    /**
     * All data processors to transform data.
     */
    private ArrayList<DataWrapper> processors;

    public CacheBase(int bitmask) {
        mask = bitmask;
        entries = new HashMap<Object, DataSource>();
        processors = new ArrayList<DataWrapper>();
    }

    /**
     * Helper function for judging whether current type of loader could bind a DataSource.
     *
     * @param typeFlag Type of candidate DataSource.
     *
     * @return Boolean whether DataSource is permitted.
     */
    public boolean matches(int typeFlag) {
        // Any shared bit counts. For example, mask 5 accepts types 1 and 4 but not 2.
        return (mask & (typeFlag)) != 0;
    }

    @Override
    public boolean bind(Object key, DataSource dataSource, Object dataConfig) {
        boolean added = false;
        if (dataSource == null || !matches(dataSource.type())) {
            return added;
        }

        synchronized (entries) {
            // The first binding for a key wins. A later bind with the same key returns false and
            // does not execute the new DataSource.
            if (!entries.containsKey(key)) {
                entries.put(key, dataSource);
                // execute runs while the entries lock is held, so it must not wait on another
                // thread that needs getEntry.
                dataSource.execute(this, dataConfig);
                // Always returns true if this DataSource can be used as well as injected.
                added = true;
            }
        }
        return added;
    }

    public Object transformOnRead(Object entry) {
        // For handling input data according how the DataSource defines.
        Object[] snapshot = snapshotProcessors();
        if (snapshot.length > 0) {
            Object data = entry;
            for (int i = 0; i < snapshot.length; i++) {
                Object object = snapshot[i];
                if (object != null && object instanceof DataWrapper) {
                    data = ((DataWrapper) object).unwrap(data);
                }
            }
            return data;
        } else {
            return entry;
        }
    }

    public Object transformOnWrite(Object entry) {
        // For handling output data according how the DataSource defines.
        Object[] snapshot = snapshotProcessors();
        if (snapshot.length > 0) {
            Object data = entry;
            for (int i = 0; i < snapshot.length; i++) {
                Object object = snapshot[i];
                if (object != null && object instanceof DataWrapper) {
                    data = ((DataWrapper) object).wrap(data);
                }
            }
            return data;
        } else {
            return entry;
        }
    }

    public final DataSource getEntry(Object address) {
        synchronized (entries) {
            return entries.get(address);
        }
    }

    public final Object[] snapshotProcessors() {
        synchronized (processors) {
            return processors.toArray();
        }
    }
}
