package com.baidu.rigel.imageloader;

/**
 * Memory cache key of an image: its uri and the size it is decoded for.
 */
public class CacheKeyFactory {
    public static String generateKey(String uri, ImageSize size) {
        return uri + "_" + size.getWidth() + "x" + size.getHeight();
    }
}
