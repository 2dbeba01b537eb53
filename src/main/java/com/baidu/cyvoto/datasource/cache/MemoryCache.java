/*
 * Keeps cache entries in an unbounded ConcurrentHashMap, pairing each value with a timestamp. It
 * notifies the base data source's listeners on insert, update, removal and clear.
 */
package com.baidu.cyvoto.datasource.cache;

import com.baidu.cyvoto.datasource.SourceBinder;

import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache extends BaseDataSource {

    private ConcurrentHashMap<Object, Entry> entries;

    public MemoryCache() {
        entries = new ConcurrentHashMap<Object, Entry>();
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void uninit() {

    }

    @Override
    public void execute(SourceBinder binder, Object action) {

    }

    @Override
    public boolean put(Object key, Object value, long timestamp) {
        if (key == null) {
            return false;
        }
        // put returns the entry it replaced. A non-null entry gives an update notification that
        // carries the old data, and null gives an insert notification.
        Entry lastEntry = entries.put(key, new Entry(value, timestamp));
        if (lastEntry != null) {
            notifyUpdated(key, value, lastEntry.data);
        } else {
            notifyInserted(key, value);
        }
        return true;
    }

    @Override
    public boolean touch(Object key, long timestamp) {
        if (key == null) {
            return false;
        }
        Entry entry = entries.get(key);
        if (entry == null) {
            return false;
        }
        // Only the timestamp changes, and no listener is notified. A missing key returns false
        // instead of creating an entry.
        entry.timestamp = timestamp;
        return true;
    }

    @Override
    public Entry getEntry(Object key) {
        if (key == null) {
            return null;
        }
        return entries.get(key);
    }

    @Override
    public long getTimestamp(Object key) {
        if (key == null) {
            // -1 stands for both a null key and an absent key, so callers cannot tell the two
            // apart.
            return -1l;
        }
        Entry entry = getEntry(key);
        return entry != null ? entry.timestamp : -1l;
    }

    @Override
    public void remove(Object key) {
        if (key == null) {
            return;
        }
        Entry removedEntry = entries.remove(key);
        if (removedEntry != null) {
            // A notification is sent only when something was actually removed, so removing an
            // absent key is silent.
            notifyRemoved(key, removedEntry.data);
        }
    }

    @Override
    public void clearAll() {
        entries.clear();
        notifyCleared();
    }
}
