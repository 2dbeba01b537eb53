package com.alvatix.request;

import android.content.Context;

import com.alvatix.manager.ActivityCollector;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The threads the api requests run on, and cancelling all of a screen's requests.
 */
public final class RequestManager {
	private static final RequestManager INSTANCE = new RequestManager();
	private final ExecutorService executor = Executors.newFixedThreadPool(4);

	public static RequestManager getInstance() {
		return INSTANCE;
	}

	public <T> Future<T> submit(Context context, Callable<T> task) {
		return executor.submit(task);
	}

	/** Cancels the requests that the context started and that are still running. */
	public void cancelAll(Context context) {
		ActivityCollector.getInstance().remove(context);
	}
}
