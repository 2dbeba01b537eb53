package com.baidu.tuan.core.util;

import android.os.SystemClock;
import android.util.LruCache;

/**
 * A memory cache of at most maxSize (in the units of sizeOf, 1 per entry unless a subclass
 * weighs them), dropping the least recently used first; an entry older than expiredPeriod ms
 * is gone (a period of 0 or less: never).
 */
public class MemCache<K, V> {

    private final long expiredPeriod;
    private final LruCache<K, Object[]> cache;

    public MemCache(int maxSize, long expiredPeriod) {
        this.expiredPeriod = expiredPeriod;
        this.cache = new LruCache<K, Object[]>(maxSize) {
            @Override
            @SuppressWarnings("unchecked")
            protected int sizeOf(K key, Object[] entry) {
                return MemCache.this.sizeOf((V) entry[0]);
            }
        };
    }

    protected int sizeOf(V value) {
        return 1;
    }

    @SuppressWarnings("unchecked")
    public V get(K key) {
        Object[] entry = key == null ? null : cache.get(key);
        if (entry == null) {
            return null;
        }
        if (expiredPeriod > 0 && SystemClock.elapsedRealtime() - (Long) entry[1] > expiredPeriod) {
            cache.remove(key);
            return null;
        }
        return (V) entry[0];
    }

    public void put(K key, V value) {
        if (key != null && value != null) {
            cache.put(key, new Object[]{value, SystemClock.elapsedRealtime()});
        }
    }

    public void remove(K key) {
        cache.remove(key);
    }

    /** The weight of what is cached now. */
    public int size() {
        return cache.size();
    }

    public void clear() {
        cache.evictAll();
    }
}
