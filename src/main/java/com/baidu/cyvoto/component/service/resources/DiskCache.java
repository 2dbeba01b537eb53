package com.baidu.cyvoto.component.service.resources;

import java.io.FileInputStream;

/**
 * Disk store behind ResourceCache. Writes, removal and trim checks are called from its write
 * thread.
 */
public interface DiskCache<T extends ResourceRequest> {
	
	
	/**
	 * Get size for disk cache
	 * 
	 * @return
	 */
	long getSize(boolean includeExpired);
	
	/**
	 * Check whether cache needs trim
	  */
	boolean needsTrim();
	
	/**
	 * Save stream to cache
	 * 
	 * @param request
	 * @param data
	 */
	void saveBytes(T request, byte[] data);
	
	/**
	 * Read stream from cache
	 * 
	 * @param request
	 * @return
	 */
	FileInputStream openStream(T request);
	
	
	/**
	 * Delete from cache
	 * 
	 * @param cacheKey
	 */
	void remove(String cacheKey);
}
