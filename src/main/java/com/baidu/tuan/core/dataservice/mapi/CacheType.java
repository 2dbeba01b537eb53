package com.baidu.tuan.core.dataservice.mapi;

/**
 * How a mapi request uses the cache (DefaultMApiService):
 * DISABLED never reads or writes it; NORMAL answers from a cached copy younger than five
 * minutes, else asks the server and stores the answer; PERSISTENT does the same with no age
 * limit; CRITICAL always asks the server and falls back to any cached copy when that fails;
 * RIVAL answers from the cache at once when there is a copy and still asks the server, whose
 * answer comes second; PREDICT asks the server and stores the answer so that a later request
 * is answered from the cache.
 */
public enum CacheType {
    DISABLED(0),
    NORMAL(5 * 60 * 1000L),
    PERSISTENT(Long.MAX_VALUE),
    CRITICAL(Long.MAX_VALUE),
    RIVAL(Long.MAX_VALUE),
    PREDICT(5 * 60 * 1000L);

    private final long maxAgeMillis;

    CacheType(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    /** How old a cached answer may be to still serve this type. */
    public long maxAgeMillis() {
        return maxAgeMillis;
    }
}
