/*
 * Refreshes the lottery countdown on the main thread, once for each message it receives.
 */
package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the lottery's time left on each tick.
 */
final class FragmentHandler extends Handler {
	private final LotteryDetailFragment fragment;

	FragmentHandler(LotteryDetailFragment fragment) {
		// The main looper makes handleMessage run on the UI thread, whichever thread created the
		// handler.
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Ticks that arrive after the fragment is detached or before its view exists are dropped.
		if (fragment.isAdded() && fragment.contentView != null) {
			fragment.updateCountdown();
		}
	}
}
