package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvatix.R;

/**
 * The resend wait of the password screen: the resend button counts down the seconds and is
 * enabled again at zero.
 */
final class PasswordHandler extends Handler {
	static final int TICK = 1;
	private final PasswordActivity activity;

	PasswordHandler(PasswordActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != TICK || activity.resendButton == null) {
			return;
		}
		if (activity.countdownSeconds > 0) {
			activity.countdownSeconds--;
			activity.resendButton.setEnabled(false);
			activity.resendButton.setText(activity.getString(R.string.resend_verify_code) + "(" + activity.countdownSeconds + "s)");
		} else {
			activity.resendButton.setEnabled(true);
			activity.resendButton.setText(R.string.resend_verify_code);
		}
	}
}
