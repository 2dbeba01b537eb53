package com.baidu.rigel.imageloader;

import com.baidu.rigel.cache.LruBitmapCache;

/**
 * The loader's memory cache: decoded bitmaps by cache key, least recently used dropped first.
 */
public class MemoryCache extends LruBitmapCache {
    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
