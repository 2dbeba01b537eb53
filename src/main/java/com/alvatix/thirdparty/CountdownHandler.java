package com.alvatix.thirdparty;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts a SendCodeButton down one second a message: the button is disabled and shows the
 * seconds left, and at zero it is enabled again with its idle label.
 */
final class CountdownHandler extends Handler {
	private final SendCodeButton button;

	CountdownHandler(SendCodeButton button) {
		super(Looper.getMainLooper());
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		if (button.remainingSeconds > 0) {
			button.setEnabled(false);
			button.setText(button.remainingSeconds + "秒后重发");
			button.remainingSeconds--;
			sendEmptyMessageDelayed(1, 1000);
		} else {
			button.remainingSeconds = 30;
			button.setEnabled(true);
			button.resetText();
		}
	}
}
