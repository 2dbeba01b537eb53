/*
 * Holds the image loader's settings, copied once from a LoaderConfigBuilder after build() has
 * filled in the defaults. diskCache and fetcher are the only non-final fields, so package code can
 * replace them after construction. Both thread factories receive this config, and each one creates
 * plain threads at normal priority.
 */
package com.baidu.rigel.cache;

import java.util.concurrent.ThreadFactory;

public class LoaderConfig {
	final BitmapCache memoryCache;
	DiskCache diskCache;
	ImageFetcher fetcher;

	final ImageLoader loader;
	final KeyGenerator keyGenerator;
	final int networkThreads;
	final int diskThreads;
	final int decodeThreads;
	final int displayThreads;
	final int screenWidth;
	final int screenHeight;
	
	final ThreadFactory loadThreadFactory;
	final ThreadFactory decodeThreadFactory;

	/**
	 * Create instance from builder.
	 * @param builder
	 */
	LoaderConfig(LoaderConfigBuilder builder) {
		this.memoryCache = builder.memoryCache;
		this.diskCache = builder.diskCache;
		this.fetcher = builder.fetcher;
		
		this.loader = builder.loader;
		this.keyGenerator=builder.keyGenerator;

		this.networkThreads = builder.networkThreads;
		this.diskThreads = builder.diskThreads;
		this.decodeThreads = builder.decodeThreads;
		this.displayThreads = builder.displayThreads;
		this.screenWidth = builder.screenWidth;
		this.screenHeight = builder.screenHeight;
		// The factories are created last, after every other field is assigned, so the config they
		// receive is fully populated.
		this.loadThreadFactory = new LoadThreadFactory(this);
		this.decodeThreadFactory = new DecodeThreadFactory(this);
	}
}
