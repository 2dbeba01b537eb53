/*
 * Runs background work on two lazily created single-thread executors. execute and schedule share
 * one thread, so their tasks run one at a time, while executeInAltThread uses a second,
 * independent thread. Every method locks on the class, and stop shuts both executors down and
 * clears them, so the next call starts fresh ones.
 */
package com.baidu.blink.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class SingleThreadService {
	static ScheduledExecutorService executor;
	static ExecutorService executor2;

	static {
		start();
		start2();
	}

	private static synchronized void start() {
		executor = Executors.newSingleThreadScheduledExecutor();
	}

	private static synchronized void start2() {
		executor2 = Executors.newSingleThreadExecutor();
	}

	public static synchronized void execute(Runnable runnable) {
		if (executor == null) {
			start();
		}
		executor.execute(runnable);
	}

	public static synchronized void schedule(Runnable command, long delay) {
		if (executor == null) {
			start();
		}
		// delay is in milliseconds.
		executor.schedule(command, delay, TimeUnit.MILLISECONDS);
	}

	public static synchronized void executeInAltThread(Runnable runnable) {
		if (executor2 == null) {
			start2();
		}
		executor2.execute(runnable);
	}

	public static synchronized void stop() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		if (executor2 != null) {
			executor2.shutdown();
			executor2 = null;
		}
	}
}
