package com.alvatix.activity;

import java.util.TimerTask;

/**
 * A timed refresh of an order list: runs the given reload on the list's screen.
 */
final class ListRefreshTask extends TimerTask {
	private final BaseOrderListActivity activity;
	private final Runnable reload;

	ListRefreshTask(BaseOrderListActivity activity, Runnable reload) {
		this.activity = activity;
		this.reload = reload;
	}

	@Override
	public void run() {
		activity.runOnUiThread(reload);
	}
}
