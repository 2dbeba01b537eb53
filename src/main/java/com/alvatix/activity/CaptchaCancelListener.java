package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * Cancelling the captcha: no login is sent.
 */
final class CaptchaCancelListener implements DialogInterface.OnClickListener {
	CaptchaCancelListener(LoginActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
