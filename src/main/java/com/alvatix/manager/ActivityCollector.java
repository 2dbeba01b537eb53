package com.alvatix.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The requests still running for each screen or service, so that they are cancelled when it goes
 * away: the api requests add themselves under their context, and onDestroy removes the context.
 */
public final class ActivityCollector {
	private static final ActivityCollector INSTANCE = new ActivityCollector();
	private final Map<Context, List<Future<?>>> running = new IdentityHashMap<Context, List<Future<?>>>();

	public static ActivityCollector getInstance() {
		return INSTANCE;
	}

	public synchronized void add(Context context, Future<?> request) {
		List<Future<?>> list = running.get(context);
		if (list == null) {
			list = new ArrayList<Future<?>>();
			running.put(context, list);
		}
		list.add(request);
	}

	/** Cancels every request still running for the context and forgets it. */
	public void remove(Context context) {
		List<Future<?>> list;
		synchronized (this) {
			list = running.remove(context);
		}
		if (list != null) {
			for (Future<?> f : list) {
				f.cancel(true);
			}
		}
	}

	public void removeActivity(Context context) {
		remove(context);
	}

	public void release(Context context) {
		remove(context);
	}

	public synchronized int count(Context context) {
		List<Future<?>> list = running.get(context);
		if (list == null) {
			return 0;
		}
		int n = 0;
		for (Future<?> f : list) {
			if (!f.isDone()) {
				n++;
			}
		}
		return n;
	}
}
