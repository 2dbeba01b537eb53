package com.baidu.rigel.imageloader;

import java.util.concurrent.ThreadFactory;

/**
 * Built from ImageLoaderConfigBuilder after fillDefaults, so the caches, downloader and default
 * options are filled in.
 */
public class ImageLoaderConfiguration {
	//the memory cache.

	final MemoryCache memoryCache;

	//the disk cache.
	DiskCache diskCache;

	//the downloader
	ImageDownloader imageDownloader;

	//the default image options to deal with the image
	final DisplayOptions defaultOptions;

	//to generate the file's name in the disk cache
	final FileNameGenerator fileNameGenerator;
	final ThreadFactory threadFactory;
	final ThreadFactory taskFactory;
	final int threadPoolSize;
	final int threadPriority;
	final int taskPoolSize;
	final int taskThreadPriority;
	final int maxWidth;
	final int maxHeight;

	ImageLoaderConfiguration(ImageLoaderConfigBuilder builder) {

		this.memoryCache = builder.memoryCache;
		this.diskCache = builder.diskCache;
		this.imageDownloader = builder.downloader;
		this.defaultOptions = builder.defaultOptions;

		this.fileNameGenerator = builder.fileNameGenerator;

		this.threadPoolSize = builder.threadPoolSize;
		this.threadPriority = builder.threadPriority;

		this.taskPoolSize = builder.taskPoolSize;
		this.taskThreadPriority = builder.taskThreadPriority;
		// Screen size at build time. buildImageSize uses it when the view gives no usable size.
		this.maxWidth = builder.screenWidth;
		this.maxHeight = builder.screenHeight;
		// Both factories read thread priority from the builder each time they create a thread, not
		// from the final fields here.
		this.threadFactory = new PoolThreadFactory(this, builder);
		this.taskFactory = new TaskThreadFactory(this, builder);
	}
}
