package com.baidu.rigel.cache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache of bitmaps limited by their total byte size.
 */
public class LruBitmapCache implements BitmapCache {

	private int size;
	private int maxSize;
	private final LinkedHashMap map;

	public LruBitmapCache(int maxSize) {

		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		// Access order is used: get moves an entry to the end, so the first entry is always the
		// least recently used.
		this.map = new LinkedHashMap(0, 0.75f, true);
	}
	
	/**
	 * Evicts the eldest entries until the total size is at most maxSize.
	 */
	private void trimToSize(int maxSize) {
		while (true) {
			synchronized (this) {
				// size must agree with the entries. A negative size, or a size with no entries,
				// means sizeOf gave inconsistent results.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
				}

				if (size <= maxSize || map.isEmpty()) {
					break;
				}

				Map.Entry toEvict = (Map.Entry) map.entrySet().iterator().next();
				if (toEvict == null) {
					break;
				}
				String key = (String)toEvict.getKey();
				Bitmap value = (Bitmap)toEvict.getValue();
				map.remove(key);
				size -= sizeOf(key, value);
			}
		}
	}

	private int sizeOf(String key, Bitmap bitmap) {
		// Bytes per row times rows. For example, a 100x100 ARGB_8888 bitmap is 400 * 100 = 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public final Bitmap get(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		synchronized (this) {
			return (Bitmap)map.get(key);
		}
	}

	@Override
	public void clear() {
		// -1 is below any size, so every entry is evicted.
		trimToSize(-1);
	}

	@Override
	public final boolean put(String key, Bitmap value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}

		synchronized (this) {
			// Replacing a key adds the new size and subtracts the old one, so each key is counted
			// once.
			size += sizeOf(key, value);
			Bitmap previous = (Bitmap)map.put(key, value);
			if (previous != null) {
				size -= sizeOf(key, previous);
			}
		}

		// Trimming runs after the lock is released and takes the lock again for each eviction. A
		// bitmap larger than maxSize is evicted at once, yet put still returns true.
		trimToSize(maxSize);
		return true;
	}
}
