/*
 * Stores, reads and removes byte arrays by cache key, and reports their total size.
 */
package com.baidu.cyvoto.component.service.resources;

public interface MemoryCache {	
	
	void removeBytes(String cacheKey);
	
	void putBytes(String cacheKey, byte[] data);
	
	byte[] getBytes(String cacheKey);
	
	int size();
}
