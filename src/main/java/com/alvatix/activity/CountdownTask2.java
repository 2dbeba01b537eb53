package com.alvatix.activity;

import java.util.TimerTask;

/**
 * The one-second tick of an order's refund countdown, handed to the page's handler.
 */
final class CountdownTask2 extends TimerTask {
	private final OrderDetailFragment fragment;

	CountdownTask2(OrderDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshHandler.sendEmptyMessage(0);
	}
}
