/*
 * In-memory cache of timestamped entries held in a size-bounded ListenableLruCache. The cache
 * exists only after init or initCache, so one of them must run before put, get or remove. Writes
 * report inserts, updates and removals to registered callbacks through the base class. An optional
 * CacheListener sees the cache's own size, create and removal hooks with the unwrapped data.
 */
package com.baidu.cyvoto.datasource.cache;

import com.baidu.cyvoto.datasource.SourceBinder;

import java.util.concurrent.atomic.AtomicInteger;

public class LruDataSource extends BaseDataSource {

    /**
     * Used only to size the cache that init builds.
     */
    private AtomicInteger initialSize;
    private ListenableLruCache<Object, Entry> cache;
    private CacheListener listener;

    public LruDataSource(int initialSize) {
        this.initialSize = new AtomicInteger(initialSize);
    }

    @Override
    public boolean init() {
        initCache(initialSize.get());
        return true;
    }

    @Override
    public void uninit() {
    }

    public interface CacheListener
            extends ListenableLruCache.EntryListener<Object, Object> {
    }

    /**
     * Replaces any earlier cache with an empty one, so entries already held are dropped without
     * any notify call.
     */
    public void initCache(int size) {
        cache = new ListenableLruCache<Object, Entry>(size);
        // forwards cache callbacks to the listener, passing the wrapped data
        cache.setListener(new ListenableLruCache.EntryListener() {

            @Override
            public int adjustSize(Object key, Object value, int defaultSize) {
                return computeSize(key, (Entry) value, defaultSize);
            }

            @Override
            public void onEntryRemoved(boolean able2save, Object key, Object oldValue, Object newValue) {
                handleRemoved(able2save, key, (Entry) oldValue, (Entry) newValue);
            }

            @Override
            public Object onCreate(Object key, Object value) {
                return createEntry(key, (Entry) value);
            }

            // Lets the listener replace the payload while keeping the same Entry and its
            // timestamp. With no listener or a null value, the Entry is returned unchanged.
            public Entry createEntry(Object key, Entry value) {
                if (listener != null && value != null) {
                    value.data = listener.onCreate(key, value.data);
                }
                return value;
            }

            public void handleRemoved(boolean able2save, Object key, Entry oldValue, Entry newValue) {
                if (listener != null) {
                    listener.onEntryRemoved(able2save, key, oldValue, newValue);
                }
            }

            // Without a listener or a value, the cache's own default size applies.
            public int computeSize(Object key, Entry value, int defaultSize) {
                if (listener != null && value != null) {
                    return listener.adjustSize(key, value.data, defaultSize);
                }
                return defaultSize;
            }
        });
    }

    @Override
    public void execute(SourceBinder binder, Object request) {
        return;
    }

    @Override
    public boolean put(Object key, Object value, long timestamp) {
        // Replacing an existing entry turns the write into an update event that carries the old
        // data; a fresh key gives an insert event. The method returns true in every case.
        Entry old = cache.put(key, new Entry(value, timestamp));
        if (old != null) {
            notifyUpdated(key, old.data, value);
        } else {
            notifyInserted(key, value);
        }
        return true;
    }

    @Override
    public boolean touch(Object key, long timeStamp) {
        Entry entry = cache.get(key);
        if (entry == null) {
            return false;
        }
        // The Entry is changed in place, so anyone already holding it sees the new timestamp.
        entry.timestamp = timeStamp;
        return true;
    }

    @Override
    public Entry getEntry(Object key) {
        return cache.get(key);
    }

    @Override
    public long getTimestamp(Object key) {
        Entry entry = getEntry(key);
        // -1 marks an absent key.
        return entry == null ? -1 : entry.timestamp;
    }

    @Override
    public void remove(Object key) {
        // A null key is ignored and sends no event.
        if (key == null) {
            return;
        }
        Entry old = cache.remove(key);
        if (old != null) {
            notifyRemoved(key, old.data);
        }
    }

    @Override
    public void clearAll() {
        cache.evictAll();
        notifyCleared();
    }

    public boolean containsKey(Object key) {
        return cache.get(key) != null;
    }

    /**
     * The field is read at every cache callback, so the listener can be set before or after
     * initCache.
     */
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

}
