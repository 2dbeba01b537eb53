/*
 * Extends the support LruCache so an optional listener can replace the value built for a missing
 * key, see every removal or replacement, and rescale the size of each entry. With no listener set,
 * each of these hooks falls back to what the base class does.
 */
package com.baidu.cyvoto.datasource.cache;

import android.support.v4.util.LruCache;

public class ListenableLruCache<K, V> extends LruCache<K, V> {

    public interface EntryListener<K, V> {

        V onCreate(K key, V value);

        void onEntryRemoved(boolean evicted, K key, V oldValue, V newValue);

        int adjustSize(K key, V value, int size);
    }

    /**
     * Null until setListener is called, and each hook checks it first, so the cache works
     * unchanged without a listener.
     */
    protected EntryListener<K, V> listener;

    public ListenableLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected V create(K key) {
        V value = super.create(key);
        return listener != null ? listener.onCreate(key, value) : value;
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (listener != null) {
            listener.onEntryRemoved(evicted, key, oldValue, newValue);
        }
    }

    @Override
    protected int sizeOf(K key, V value) {
        int adjustSize = super.sizeOf(key, value);
        return listener != null ? listener.adjustSize(key, value, adjustSize) : adjustSize;
    }

    public void setListener(EntryListener<K, V> listener) {
        this.listener = listener;
    }
}
