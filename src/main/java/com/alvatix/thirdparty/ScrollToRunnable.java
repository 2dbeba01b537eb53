package com.alvatix.thirdparty;

import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Slides a pull-to-refresh view from one scroll offset to another over a short time, one frame a
 * post, until it arrives or is cancelled.
 */
final class ScrollToRunnable implements Runnable {
	static final int DURATION = 190;
	private final PullToRefreshBase<?> view;
	private final Handler handler;
	private final int from;
	private final int to;
	private final Interpolator interpolator = new DecelerateInterpolator();
	private boolean running = true;
	private long startTime = -1;

	ScrollToRunnable(PullToRefreshBase<?> view, Handler handler, int from, int to) {
		this.view = view;
		this.handler = handler;
		this.from = from;
		this.to = to;
	}

	@Override
	public void run() {
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		}
		long elapsed = Math.min(System.currentTimeMillis() - startTime, DURATION);
		float fraction = interpolator.getInterpolation(elapsed / (float) DURATION);
		int y = from + Math.round((to - from) * fraction);
		view.scrollToPosition(y);
		if (running && y != to) {
			handler.postDelayed(this, 16);
		}
	}

	void cancel() {
		running = false;
		handler.removeCallbacks(this);
	}
}
