package com.alvatix.activity;

/**
 * Jumps a deal list back to its first row.
 */
final class ScrollToTopRunnable implements Runnable {
	private final BaseListActivity activity;

	ScrollToTopRunnable(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.setSelection(0);
	}
}
