/*
 * Routes loader calls by DataSource type. The constructor asks the factory for binders of type 1
 * and type 4 and keeps those that are CacheLoaders. bind records the DataSource's type for the key
 * and forwards the binding to the loader for that exact type. load later uses that record to pick
 * the loader. cancel2 cannot tell which loader owns an id, so it asks each of them.
 */
package com.baidu.cyvoto.datasource.loader;

import com.baidu.cyvoto.datasource.BinderFactory;
import com.baidu.cyvoto.datasource.SourceBinder;
import com.baidu.cyvoto.datasource.DataSource;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 根据DataSource的类型将请求分发到对应的Loader。
 */
public class CompositeLoader implements CacheLoader, SourceBinder {

    /**
     * All cache loaders.
     */
    private ConcurrentHashMap<Integer, CacheLoader> loaders = new ConcurrentHashMap<Integer, CacheLoader>();

    /**
     * For distinguishing which loader for bound DataSource.
     */
    private ConcurrentHashMap<Object, Integer> keyTypes;

    public CompositeLoader(BinderFactory factory) {
        // 1: local, 4: network
        int[] types = {1, 4};
        for (int i = 0; i < types.length; i++) {
            SourceBinder storage = factory.createBinder(types[i]);
            if (storage != null && storage instanceof CacheLoader) {
                loaders.put(types[i], (CacheLoader) storage);
            }
        }
        keyTypes = new ConcurrentHashMap<Object, Integer>();
    }

    @Override
    public boolean bind(Object key, DataSource dataSource, Object dataConfig) {
        boolean ok = false;
        if (dataSource == null) {
            return ok;
        }

        // Distinguish which loader for bound DataSource.
        keyTypes.put(key, dataSource.type());
        // The type is recorded before any loader accepts the binding, so a key whose bind fails
        // still has a record. load routes by exact type, so a type such as 5 finds no loader and
        // load returns -1.
        CacheLoader cacheNode = loaders.get(dataSource.type());

        // Always returns if this DataSource can be used as well as injected.
        if (cacheNode != null && cacheNode instanceof SourceBinder) {
            ok = ((SourceBinder) cacheNode).bind(key, dataSource, dataConfig);
        }
        return ok;
    }

    @Override
    public int load(Object key, Object path, int action, Object param, ResultCallback listener) {
        int reqid = -1;
        Integer type = keyTypes.get(key);
        if (type == null) {
            return reqid;
        }

        CacheLoader cacheNode = loaders.get(type);
        if (cacheNode == null) {
            return reqid;
        }

        return cacheNode.load(key, path, action, param, listener);
    }

    @Override
    public boolean cancel2(Object key, int reqid) {
        boolean ok = false;
        Iterator<Map.Entry<Integer, CacheLoader>> iter = loaders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, CacheLoader> entry = iter.next();

            if (entry != null && entry.getValue() != null && entry.getValue() instanceof SourceBinder) {
                // The non-short-circuit |= asks every loader and returns true if any accepted the
                // cancel.
                ok |= entry.getValue().cancel2(key, reqid);
            }
        }
        return ok;
    }
}
