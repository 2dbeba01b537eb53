package com.baidu.rigel.cache;

import android.graphics.Bitmap;

/**
 * Keyed bitmap store; implementations decide eviction and how null is handled.
 */
public interface BitmapCache {

	/**
	 * Returns the Bitmap for {@code key} if it exists in the cache. If a Bitmap
	 * was not found, returns {@code null}.
	 */
	Bitmap get(String key);

	/**
	 * Add a bitmap for the given key.
	 */
	boolean put(String key, Bitmap value);

	/**
	 * Clear elements in cache.
	 */
	void clear();

}
