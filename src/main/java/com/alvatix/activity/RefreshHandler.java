package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws an order page on the main thread, each tick of its refund countdown.
 */
final class RefreshHandler extends Handler {
	private final OrderDetailFragment fragment;

	RefreshHandler(OrderDetailFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.isActivityAlive() && fragment.contentView != null) {
			fragment.refreshDetails();
		}
	}
}
