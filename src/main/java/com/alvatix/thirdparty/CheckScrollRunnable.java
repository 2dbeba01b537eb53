package com.alvatix.thirdparty;

/**
 * Checks whether a ScrollViewCustom still moves: the same x as at the last check means it
 * stopped, which its listener is told; otherwise it checks again after the delay.
 */
final class CheckScrollRunnable implements Runnable {
	private final ScrollViewCustom view;

	CheckScrollRunnable(ScrollViewCustom view) {
		this.view = view;
	}

	@Override
	public void run() {
		int x = view.getScrollX();
		if (x == view.savedScrollX) {
			if (view.scrollListener != null) {
				view.scrollListener.onScrollStopped(x);
			}
		} else {
			view.savedScrollX = x;
			view.postDelayed(this, view.delay);
		}
	}
}
