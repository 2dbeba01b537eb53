package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * The main screen's handler: its delayed start-up work (shortcut offer, update check, badges)
 * runs on it.
 */
final class MainHandler extends Handler {
	private final MainActivity activity;

	MainHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
