/*
 * A timer task that sends the activation countdown handler one TICK per run.
 */
package com.alvatix.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * The activation's one-second tick, until its countdown ends.
 */
final class CountdownTask3 extends TimerTask {
	private final ActiveActivity activity;
	private final Handler handler;

	CountdownTask3(ActiveActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(CountdownHandler2.TICK);
		// The tick sent when the count is already zero makes the handler re-enable the button. The
		// same run then cancels this task.
		if (activity.countdown <= 0) {
			cancel();
		}
	}
}
