package com.alvatix.util;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand.
 */
public final class ContextManager {
	private static final ContextManager INSTANCE = new ContextManager();
	private Context context;

	public static ContextManager getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
