package com.baidu.rigel.cache;

/**
 * image key to store key
 *
 */
public interface KeyGenerator {
	/**
	 * When none is set, LoaderConfigBuilder takes one from CacheFactory.
	 */
	public String generateKey(String imageKey);
}
