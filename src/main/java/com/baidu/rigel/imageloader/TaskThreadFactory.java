/*
 * Supplies threads for ImageLoader's cache executor, which runs load tasks. Each is a new Thread
 * with the builder's taskThreadPriority, read at creation time.
 */
package com.baidu.rigel.imageloader;

import java.util.concurrent.ThreadFactory;

class TaskThreadFactory implements ThreadFactory {
	final ImageLoaderConfiguration configuration;
	final ImageLoaderConfigBuilder builder;

	TaskThreadFactory(ImageLoaderConfiguration configuration, ImageLoaderConfigBuilder builder) {
		this.configuration = configuration;
		this.builder = builder;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		thread.setPriority(builder.taskThreadPriority);
		return thread;
	}
}
