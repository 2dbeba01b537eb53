package com.baidu.cyvoto.view.ptr.impl.command;

/**
 * Command that keeps its most recent result so it can be reloaded from cache.
 */
public interface CacheableCommand  {
	/**
	 * Return true if there is no cache.
	 * @return true if no cache  otherwise return false.
	 */
	public boolean isCacheEmpty();
	/**
	 * Reset your cache data.
	 */
	public void resetCache();
	
	/**
	 * Save recent data.
	 * @param commandResult return command result.
	 */
	public void cache(CommandResult commandResult);
	
	/**
	 * Prepare reload from cache.
	 */
	public void prepareReloadFromCache();

}
