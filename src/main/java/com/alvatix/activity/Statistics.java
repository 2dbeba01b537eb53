package com.alvatix.activity;

import com.alvatix.prefs.PrefsHelper;

/**
 * Whether the main screen is up (PrefsHelper.appActive): set when it is created, cleared when it
 * is destroyed.
 */
final class Statistics {
	private static final Statistics INSTANCE = new Statistics();

	static Statistics getInstance() {
		return INSTANCE;
	}

	void setActive(boolean active) {
		PrefsHelper.appActive = active;
	}

	boolean isActive() {
		return PrefsHelper.appActive;
	}
}
