/*
 * Declares the network loader contract, whose request type is NetRequest. NetLoader and
 * RoutingCache reject any other request type with -1.
 */
package com.baidu.cyvoto.datasource.loader;

import com.baidu.cyvoto.datasource.DataSourceDef;
import com.baidu.cyvoto.datasource.cache.AbstractNetDataSource;

import java.util.Map;

/**
 * Specially defines the style of network request parameters.
 */
public interface NetCacheLoader extends CacheLoader {

    public static class NetRequest extends AbstractNetDataSource.Request2 {

        public NetRequest() {
        }

        public NetRequest(String url, DataSourceDef.NetMethod method, Class<?> clazz, Map<String, String> params) {
            super(url, method, clazz, params);
        }
    }
}
