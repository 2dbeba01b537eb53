/* Stand-in for the wallet SDK's request cache (com.baidu.wallet.core, not served): a screen leaves its request for the next screen under the request's id. */
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public final class BeanRequestCache {
    /** A request that a screen hands on: its id in the cache. */
    public interface IBeanRequest {
        String getRequestId();
    }

    private static final BeanRequestCache INSTANCE = new BeanRequestCache();

    private final Map<String, Object> requests = new HashMap<String, Object>();

    public static BeanRequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addBeanRequestToCache(String id, Object request) {
        requests.put(id, request);
    }

    public synchronized Object getBeanRequestFromCache(String id) {
        return requests.get(id);
    }
}
