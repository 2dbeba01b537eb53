/*
 * Implements the cache contract over a plain, unsynchronized HashMap. get returns null for a
 * missing key, and put replaces an existing value.
 */
package com.baidu.schema.cache;

import java.util.HashMap;

public class SimpleCache<K, V> implements KeyValueCache<K, V> {

    private final HashMap<K, V> store = new HashMap<K, V>();

    @Override
    public V get(K key) {
        return store.get(key);
    }

    @Override
    public void put(K key, V value) {
        store.put(key,value);
    }

    @Override
    public void clear() {
        store.clear();
    }
}
