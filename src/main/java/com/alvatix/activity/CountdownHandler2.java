/*
 * Redraws the activation resend button on each tick, using the activity's countdown field.
 */
package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

/**
 * The activation's resend button: disabled with the seconds left, enabled again at zero.
 */
final class CountdownHandler2 extends Handler {
	static final int TICK = 1;
	private final ActiveActivity activity;
	private final Button button;

	CountdownHandler2(ActiveActivity activity, Button button) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != TICK) {
			return;
		}
		// The count is decremented before it is shown, so a countdown of 60 first shows 59. A tick
		// that finds zero re-enables the button and restores the plain label.
		if (activity.countdown > 0) {
			activity.countdown--;
			button.setEnabled(false);
			button.setText("重新发送(" + activity.countdown + ")");
		} else {
			button.setEnabled(true);
			button.setText("重新发送");
		}
	}
}
