/*
 * Collects image loader settings and turns them into a LoaderConfig. build() first reads the
 * screen size from the context's display metrics, then fills each null collaborator with a
 * CacheFactory or ImageLoader default.
 */
package com.baidu.rigel.cache;

import android.content.Context;
import android.util.DisplayMetrics;

public class LoaderConfigBuilder {
	BitmapCache memoryCache;
	DiskCache diskCache;
	ImageFetcher fetcher;
	
	ImageLoader loader;

	KeyGenerator keyGenerator;
	private int memoryCacheSize = 0;
	/**
	 * 100 * 1024 * 1024 = 104,857,600, which fits in an int. It is passed to CacheFactory only
	 * when no disk cache was supplied.
	 */
	private int diskCacheSize = 100 * 1024 * 1024;
	private int diskCacheFileCount = 100;
	int networkThreads = 3;
	int diskThreads = 4;
	int decodeThreads = 4;
	int displayThreads = 4;
	
	int screenWidth;
	int screenHeight;

	private Context context;

	public LoaderConfigBuilder(Context context) {
		this.context = context;
	}
	
	private void initDefaults() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		if (this.diskCache == null) {
			// A key generator is created only for the default disk cache. If a disk cache is
			// supplied, a null keyGenerator stays null in the config.
			if (keyGenerator == null) {
				keyGenerator = CacheFactory.createKeyGenerator();
			}

			this.diskCache = CacheFactory.createDiskCache(context, keyGenerator, diskCacheSize, diskCacheFileCount);
		}
		
		if (memoryCache == null) {
			memoryCache = CacheFactory.createMemoryCache(context, memoryCacheSize);
		}

		if (fetcher == null) {
			fetcher = CacheFactory.createFetcher(context);
		}

		if(loader == null) {
			loader = ImageLoader.createDefault();
		}
	}

	/**
	 * Defaults are written into the builder itself, so a second build() reuses the same cache,
	 * fetcher and loader instances instead of creating new ones.
	 */
	public LoaderConfig build() {
		initDefaults();
		return new LoaderConfig(this);
	}
}
