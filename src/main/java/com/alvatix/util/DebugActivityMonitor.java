/*
 * A lazily created singleton keeps the simple class names of created activities and removes one on
 * destroy, logging the list each time; resumes are only logged. Names rather than instances are
 * kept, so two live activities of one class appear twice, and a destroy removes only one entry.
 */
package com.alvatix.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug builds: keeps the names of the live activities and logs the stack as screens come and go.
 */
public final class DebugActivityMonitor {
	private static DebugActivityMonitor instance;
	private final List<String> live = new ArrayList<String>();

	private DebugActivityMonitor() {
	}

	public static synchronized DebugActivityMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new DebugActivityMonitor();
		}
		return instance;
	}

	public synchronized void onActivityCreated(Activity activity) {
		live.add(activity.getClass().getSimpleName());
		Log.d(DebugLog.TAG, "created " + live);
	}

	public synchronized void onActivityResumed(Activity activity) {
		Log.d(DebugLog.TAG, "resumed " + activity.getClass().getSimpleName());
	}

	public synchronized void onActivityDestroyed(Activity activity) {
		live.remove(activity.getClass().getSimpleName());
		Log.d(DebugLog.TAG, "destroyed " + live);
	}
}
