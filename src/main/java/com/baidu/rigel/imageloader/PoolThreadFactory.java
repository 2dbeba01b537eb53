/*
 * Used by ImageLoader's task executor. It makes each thread with new Thread and reads the priority
 * from the builder on every call, so threads get the builder's value at creation time.
 */
package com.baidu.rigel.imageloader;

import java.util.concurrent.ThreadFactory;

/**
 * Creates the threads of the task pool with the configured priority.
 */
class PoolThreadFactory implements ThreadFactory {
	final ImageLoaderConfiguration configuration;
	final ImageLoaderConfigBuilder builder;

	PoolThreadFactory(ImageLoaderConfiguration configuration, ImageLoaderConfigBuilder builder) {
		this.configuration = configuration;
		this.builder = builder;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		thread.setPriority(builder.threadPriority);
		return thread;
	}

}
