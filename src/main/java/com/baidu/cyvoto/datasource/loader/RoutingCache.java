/*
 * Serves a request from the local cache first and falls back to the network, writing network
 * results back locally. bind sends each DataSource to the local AsyncLoader or the NetLoader by
 * type and remembers the key used for each. load always queries under the remembered local key,
 * not its own key argument. FallbackCallback decides from the local result whether to query the
 * network. WriteBackCallback stores a successful network entry with operation 2 and forwards the
 * response under the local request id.
 */
package com.baidu.cyvoto.datasource.loader;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.BinderFactory;
import com.baidu.cyvoto.datasource.SourceBinder;
import com.baidu.cyvoto.datasource.DataSource;

/**
 * Routing loader for local and network ones. Call this loader will query local cache first and then network.
 */
public class RoutingCache implements CacheLoader, SourceBinder {

    private final int mask = 5;
    private AsyncLoader asyncLoader;
    private NetLoader netLoader;
    private Object localKey;
    private Object netKey;

    public RoutingCache(BinderFactory factory) {
        // The factory must return an AsyncLoader for type 1 and a NetLoader for type 4, or these
        // casts throw ClassCastException.
        asyncLoader = (AsyncLoader) factory.createBinder(1);
        netLoader = (NetLoader) factory.createBinder(4);
    }

    @Override
    public boolean bind(Object key, DataSource dataSource, Object dataConfig) {
        boolean bound = false;
        if (dataSource == null) {
            return bound;
        }

        // The local loader is checked first, so a type with both bits, such as 5, binds locally. A
        // later bind of the same kind replaces the remembered key.
        if (asyncLoader.matches(dataSource.type())) {
            localKey = key;
            bound = asyncLoader.bind(key, dataSource, dataConfig);
        } else if (netLoader.matches(dataSource.type())) {
            netKey = key;
            bound = netLoader.bind(key, dataSource, dataConfig);
        }
        return bound;
    }

    @Override
    public int load(Object key, Object request2, int action, Object arg, ResultCallback listener) {
        // Unsupported params.
        if (!(request2 instanceof NetCacheLoader.NetRequest)
            || (arg != null && !(arg instanceof NetCacheLoader.NetRequest))) {
            return -1;
        }

        NetCacheLoader.NetRequest mergedRequest = NetLoader.mergeRequests((NetCacheLoader.NetRequest) request2,
            (NetCacheLoader.NetRequest) arg);
        Object request = request2;
        // The local cache is addressed by the merged request id when that id is non-empty,
        // otherwise by the original request object.
        if (!ValueUtil.isEmpty(mergedRequest.id)) {
            request = mergedRequest.id;
        }
        return asyncLoader.load(localKey, request, action, arg,
            new FallbackCallback(arg, listener, request, request2));
    }

    @Override
    public boolean cancel2(Object key, int reqid) {
        return netLoader.cancel2(key, reqid);
    }

    private class FallbackCallback implements ResultCallback {

        protected Object argument;
        protected ResultCallback next;
        protected Object localRequest;
        protected Object remoteRequest;

        public FallbackCallback(Object arg, ResultCallback listener, Object local, Object remote) {
            argument = arg;
            next = listener;
            localRequest = local;
            remoteRequest = remote;
        }

        @Override
        public void onResult(Object key, Object address, int action, int reqid, int resultCode, Entry entry) {
            // Any code other than 0 goes to the network, including 1, 2 from cancellation, and 3
            // for an unsupported operation.
            switch (resultCode) {
                // No records or staled records.
                default: {
                    // Try loading from network.
                    int requestId = netLoader.load(netKey, remoteRequest, action, argument,
                        new WriteBackCallback(reqid, key, next, localRequest));
                    // A negative id means the network request was not sent, so the caller gets
                    // code 1 with no entry under the local id.
                    if (requestId < 0) {
                        if (next != null) {
                            next.onResult(key, address, action, reqid, 1, null);
                        }
                    }
                    break;
                }

                // Load success.
                case 0: {
                    // A success with no entry, or with timestamp -3, is treated as a miss and goes
                    // to the network.
                    if (entry == null || (entry != null && entry.timestamp == -3L)) {
                        // Try loading from network.
                        int requestId = netLoader.load(netKey, remoteRequest, action, argument,
                            new WriteBackCallback(reqid, key, next, localRequest));
                        if (requestId < 0) {
                            if (next != null) {
                                next.onResult(key, address, action, reqid, 1, null);
                            }
                        }
                        break;
                    }
                    if (next != null) {
                        next.onResult(key, address, action, reqid, resultCode, entry);
                    }
                    break;
                }
            }
        }
    }

    private class WriteBackCallback implements ResultCallback {

        protected int taskId;
        protected Object cacheKey;
        protected ResultCallback next;
        protected Object path;

        public WriteBackCallback(int reqid, Object key, ResultCallback listener, Object localPath) {
            taskId = reqid;
            cacheKey = key;
            next = listener;
            path = localPath;
        }

        @Override
        public void onResult(Object key, Object request, int action, int reqid, int resultCode, Entry entry) {
            // Only network status 0 is written back. The write is scheduled with no callback, so
            // its outcome is not observed.
            if (resultCode == 0) {
                // Write to local cache.
                asyncLoader.load(cacheKey, path, 2, entry, null);
            }
            // Response outside.
            if (next != null) {
                // taskId is the local request id, the same one load returned to the caller.
                next.onResult(key, request, action, taskId, resultCode, entry);
            }
        }
    }
}
