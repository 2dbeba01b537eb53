package com.baidu.rigel.cache;

import java.util.concurrent.ThreadFactory;

class DecodeThreadFactory implements ThreadFactory {
	
	final LoaderConfig config;
	
	DecodeThreadFactory(LoaderConfig config) {
		this.config=config;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		Thread thread =new Thread(r); 
		// Use the platform's normal priority. Thread.setPriority throws
		// IllegalArgumentException outside 1 to 10.
		thread.setPriority(Thread.NORM_PRIORITY);
		return thread;
	}
}
