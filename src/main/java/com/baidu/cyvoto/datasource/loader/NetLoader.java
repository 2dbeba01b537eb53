/*
 * Sends network requests through a bound AbstractNetDataSource and reports responses through the
 * caller's ResultCallback. load checks that the key holds such a DataSource and that request and
 * arg are NetRequests, then merges the two. It returns the id from execute, or -1 when a check
 * fails. NetResultHandler stamps returned data with the current time in seconds and applies the
 * processors' wrap step before calling back. RoutingCache also uses mergeRequests to derive its
 * local cache path.
 */
package com.baidu.cyvoto.datasource.loader;

import com.baidu.cyvoto.datasource.SourceBinder;
import com.baidu.cyvoto.datasource.DataSource;
import com.baidu.cyvoto.datasource.cache.AbstractNetDataSource;

import java.util.TreeMap;

/**
 * Loader for network.
 */
public class NetLoader implements NetCacheLoader, SourceBinder {

    /**
     * Mask 4 admits only DataSource types with the bit of value 4 set.
     */
    private CacheBase storage = new CacheBase(4);

    public boolean matches(int typeFlag) {
        return storage.matches(typeFlag);
    }

    @Override
    public boolean bind(Object key, DataSource dataSource, Object dataConfig) {
        return storage.bind(key, dataSource, dataConfig);
    }

    @Override
    public int load(Object key, Object request, int action, Object arg, ResultCallback listener) {
        DataSource dataSource = storage.getEntry(key);
        // Check DataSource by key.
        if (dataSource == null || !(dataSource instanceof AbstractNetDataSource)) {
            return -1;
        }

        // Unsupported params.
        if (!(request instanceof NetRequest) || (arg != null && !(arg instanceof NetRequest))) {
            // request must be a non-null NetRequest; arg may be null.
            return -1;
        }

        AbstractNetDataSource ds = (AbstractNetDataSource) dataSource;
        NetRequest merged = mergeRequests((NetRequest) request, (NetRequest) arg);
        // Get data from network using configured fetcher.
        return ds.execute(merged, new NetResultHandler(key, request, action, listener));
    }

    /**
     * Copies arg's fields first and then src's, so src wins every scalar field and every duplicate
     * parameter key. For example, arg params {a=1, b=2} and src params {b=3} merge to {a=1, b=3}.
     * A null src yields a copy of arg, and two nulls yield an empty request with an empty sorted
     * map.
     */
    public static NetRequest mergeRequests(NetRequest src, NetRequest addListener) {
        NetRequest requestNode = new NetRequest();
        requestNode.sortedParams = new TreeMap<String, String>();
        if (addListener != null) {
            requestNode.url = addListener.url;
            requestNode.method = addListener.method;
            requestNode.dataClass = addListener.dataClass;
            requestNode.sortedParams.putAll(addListener.sortedParams);
            requestNode.id = addListener.id;
            requestNode.forceNetwork = addListener.forceNetwork;
            requestNode.caseSensitiveUrl = addListener.caseSensitiveUrl;
            requestNode.caseSensitiveKeys = addListener.caseSensitiveKeys;
            requestNode.caseSensitiveValues = addListener.caseSensitiveValues;
        }
        if (src != null) {
            requestNode.url = src.url;
            requestNode.method = src.method;
            requestNode.dataClass = src.dataClass;
            requestNode.sortedParams.putAll(src.sortedParams);
            requestNode.id = src.id;
            requestNode.forceNetwork = src.forceNetwork;
            requestNode.caseSensitiveUrl = src.caseSensitiveUrl;
            requestNode.caseSensitiveKeys = src.caseSensitiveKeys;
            requestNode.caseSensitiveValues = src.caseSensitiveValues;
        }
        return requestNode;
    }

    @Override
    public boolean cancel2(Object key, int reqid) {
        DataSource dataSource = storage.getEntry(key);
        // not found
        if (dataSource == null) {
            return false;
        }
        AbstractNetDataSource ds = (AbstractNetDataSource) dataSource;
        ds.cancel(reqid);
        // Returns true whenever the key is bound, whatever cancel did.
        return true;
    }

    private class NetResultHandler implements AbstractNetDataSource.Callback {

        int taskId;
        Object key;
        Object request;
        int operation;
        ResultCallback callback;

        NetResultHandler(Object address, Object params, int action, ResultCallback listener) {
            key = address;
            request = params;
            operation = action;
            callback = listener;
        }

        @Override
        public void onError(int reqid) {
            // onError only records the id and makes no callback. onSuccess reports taskId, which
            // is 0 unless onError ran first on this handler.
            taskId = reqid;
        }

        @Override
        public void onSuccess(int status, Object data) {
            Entry entry = new Entry(data, System.currentTimeMillis() / 1000L);
            Object entry2 = storage.transformOnWrite(entry);
            if (entry2 != null && entry2 instanceof Entry) {
                entry = (Entry) entry2;
            }
            if (callback != null) {
                callback.onResult(key, request, operation, taskId, status, entry);
            }
        }
    }
}
