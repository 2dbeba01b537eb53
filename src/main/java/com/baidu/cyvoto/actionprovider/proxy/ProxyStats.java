/*
 * Shared counters read by ProxyDecider: a failure score and a per-host count of proxy rejections,
 * with no method to reset either.
 */
package com.baidu.cyvoto.actionprovider.proxy;

import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.mapi.MApiRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxyStats {
    /**
     * Guarded by synchronizing on the map itself; AtomicInteger values let counts be incremented
     * in place.
     */
    private final Map<String, AtomicInteger> hostRequestCounts;
    private volatile int failureCount;

    public ProxyStats() {
        failureCount = 0;
        hostRequestCounts = new HashMap<>();
    }

    public void recordRequest(MApiRequest copiedRequest) {
        if ((copiedRequest == null) || (copiedRequest.uri() == null) || (TextUtils.isEmpty(copiedRequest.uri().getHost()))) {
            // A request without a usable host cannot be counted per host and adds one failure
            // point instead.
            addFailures(1);
        } else {
            synchronized (hostRequestCounts) {
                // The first rejection for a host creates its counter at 0, then increments it to
                // 1.
                AtomicInteger hostCount = hostRequestCounts.get(copiedRequest.uri().getHost());
                if (hostCount == null) {
                    hostCount = new AtomicInteger(0);
                    hostRequestCounts.put(copiedRequest.uri().getHost(), hostCount);
                }
                hostCount.incrementAndGet();
            }
        }
    }

    public int getHostRequestCount(String host) {
        if (TextUtils.isEmpty(host)) {
            return 0;
        } else {
            synchronized (hostRequestCounts) {
                AtomicInteger hostCount = hostRequestCounts.get(host);
                return hostCount == null ? 0 : hostCount.get();
            }
        }
    }

    /**
     * Failure methods lock the instance, a different lock from the map's.
     */
    public synchronized void addFailures(int failures) {
        failureCount += failures;
    }

    public synchronized int getFailureCount() {
        return failureCount;
    }
}
