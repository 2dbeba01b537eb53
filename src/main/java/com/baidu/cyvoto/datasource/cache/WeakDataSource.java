/*
 * Cache whose entries are reachable only through weak references, so the garbage collector may
 * drop any entry nothing else holds. A collected entry reads as absent. Changes are reported to
 * registered callbacks through the base class.
 */
package com.baidu.cyvoto.datasource.cache;

import com.baidu.cyvoto.datasource.SourceBinder;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * weak引用可以在没有强引用时被垃圾回收
 */
public class WeakDataSource extends BaseDataSource {

    /**
     * After an entry is collected, its WeakReference stays in the map until the key is removed,
     * replaced or cleared.
     */
    private ConcurrentHashMap<Object, WeakReference<Entry>> cache;

    public WeakDataSource() {
        cache = new ConcurrentHashMap();
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void uninit() {
    }

    @Override
    public void execute(SourceBinder binder, Object request) {
        return;
    }

    @Override
    public boolean put(Object key, Object value, long timestamp) {
        // Keys must be non-null, because ConcurrentHashMap rejects null keys. Replacing a live
        // entry is reported as a removal of the old data; a new key sends no event at all.
        WeakReference<Entry> old = cache.put(key, new WeakReference<Entry>(new Entry(value, timestamp)));
        if (old != null) {
            Entry oldValue = old.get();
            if (oldValue != null) {
                notifyRemoved(key, oldValue.data);
            }
        }
        return true;
    }

    @Override
    public boolean touch(Object key, long timeStamp) {
        WeakReference<Entry> old = cache.get(key);
        if (old == null) {
            return false;
        }
        Entry entry = old.get();
        // Also returns false when the entry has been collected.
        if (null == entry) {
            return false;
        }
        entry.timestamp = timeStamp;
        return true;
    }

    @Override
    public Entry getEntry(Object key) {
        WeakReference<Entry> entry = cache.get(key);
        if (entry != null) {
            return entry.get();
        }
        return null;
    }

    @Override
    public long getTimestamp(Object key) {
        Entry entry = getEntry(key);
        return entry == null ? -1 : entry.timestamp;
    }

    @Override
    public void remove(Object key) {
        WeakReference<Entry> old = cache.remove(key);
        if (null != old) {
            Entry entry = old.get();
            if (null != entry) {
                notifyRemoved(key, entry.data);
            }
        }
    }

    @Override
    public void clearAll() {
        cache.clear();
        notifyCleared();
    }
}
