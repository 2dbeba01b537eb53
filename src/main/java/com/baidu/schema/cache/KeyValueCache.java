/*
 * Minimal generic cache contract to look up, store and clear key-value pairs.
 */
package com.baidu.schema.cache;

public interface KeyValueCache<K, V> {

    V get(K key);

    void clear();

    void put(K key, V value);
}
