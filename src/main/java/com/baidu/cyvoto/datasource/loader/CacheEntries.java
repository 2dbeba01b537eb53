/*
 * Defines the cache-layer record, data paired with a timestamp, which the CacheStore and
 * CacheLoader interfaces share.
 */
package com.baidu.cyvoto.datasource.loader;

import com.baidu.cyvoto.datasource.DataSourceDef;

/**
 * 定义Cache层中数据的形式，默认存储的数据记录带有一个时间戳。（用于控制逻辑过期、写入时间等）
 */
public interface CacheEntries {

    /**
     * 数据单元，用于Cache层。拥有数据本身以及时间戳。
     */
    public static class Entry extends DataSourceDef.TimedData<Object> {

        public Entry(Object data, long timestamp) {
            super(data, timestamp);
        }
    }
}
