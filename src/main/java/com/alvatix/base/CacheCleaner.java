package com.alvatix.base;

import com.alvatix.manager.DealCache;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Frees the in-memory caches when memory runs low or the app ends.
 */
public final class CacheCleaner {
	private CacheCleaner() {
	}

	/** Drops the deals kept from loaded lists. */
	public static void clearDataCache() {
		DealCache.getInstance().clear();
	}

	/** Drops the decoded images held in memory (the disc cache stays). */
	public static void clearImageCache() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
