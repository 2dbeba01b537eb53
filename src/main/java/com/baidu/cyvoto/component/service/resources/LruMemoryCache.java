/*
 * Keeps recently used byte arrays in memory under string keys. Once their total length passes the
 * byte limit given to the constructor, the least recently used entries are evicted.
 */
package com.baidu.cyvoto.component.service.resources;

import android.support.v4.util.LruCache;

public class LruMemoryCache implements MemoryCache {

	private LruCache<String, byte[]> lruCache;

	/**
	 * Constructor
	 * 
	 * @param size
	 *            in byte
	 */
	public LruMemoryCache(int size) {
		lruCache = new LruCache<String, byte[]>(size) {
			@Override
			protected int sizeOf(String key, byte[] data) {
				// Entries are weighed by their byte length, so both the limit and size() count
				// bytes rather than entries; for a null array the weight falls back to LruCache's
				// default of one.
				return entrySize(key, data);
			}

			protected int entrySize(String key, byte[] data) {
				return data != null ? data.length : super.sizeOf(key, data);
			}
		};
	}

	/* (non-Javadoc)
	 * @see com.baidu.cyvoto.component.service.resources.MemoryCache#getBytes(java.lang.String)
	 */
	@Override
	public byte[] getBytes(String key) {
		return lruCache.get(key);
	}

	/* (non-Javadoc)
	 * @see com.baidu.cyvoto.component.service.resources.MemoryCache#putBytes(java.lang.String, byte[])
	 */
	@Override
	public void putBytes(String key, byte[] data) {
		lruCache.put(key, data);
	}

	/* (non-Javadoc)
	 * @see com.baidu.cyvoto.component.service.resources.MemoryCache#removeBytes(java.lang.String)
	 */
	@Override
	public void removeBytes(String key) {
		lruCache.remove(key);
	}

	/* (non-Javadoc)
	 * @see com.baidu.cyvoto.component.service.resources.MemoryCache#size()
	 */
	@Override
	public int size() {
		return lruCache.size();
	}
}
