package com.alvatix.util;

import android.util.Log;

import com.alvatix.AlvatixApplication;

/**
 * Debug-build logging: trace() and debug() log the calling method; flush() ends the run's log.
 * Nothing is written in a release build.
 */
public final class DebugLog {
	static final String TAG = "Alvatix";

	private DebugLog() {
	}

	private static String caller() {
		StackTraceElement[] st = new Throwable().getStackTrace();
		StackTraceElement e = st.length > 2 ? st[2] : st[st.length - 1];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}

	public static void trace() {
		if (AlvatixApplication.isDebuggable) {
			Log.v(TAG, caller());
		}
	}

	public static void debug() {
		if (AlvatixApplication.isDebuggable) {
			Log.d(TAG, caller());
		}
	}

	public static void flush() {
		if (AlvatixApplication.isDebuggable) {
			Log.d(TAG, "-- end of run --");
		}
	}
}
