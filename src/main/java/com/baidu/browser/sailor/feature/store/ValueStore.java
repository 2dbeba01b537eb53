package com.baidu.browser.sailor.feature.store;

/**
 * 值存储类
 */
public interface ValueStore {
    /**
     * Returns true if this store contains the specified key
     *
     * @param key the key
     */
    boolean contains(String key);

    /**
     * Removes the value of the specified key
     *
     * @param key the key
     */
    void remove(String key);
}
