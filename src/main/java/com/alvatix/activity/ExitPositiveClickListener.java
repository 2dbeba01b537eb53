package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * "Yes" to leaving the app: the main screen closes.
 */
final class ExitPositiveClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	ExitPositiveClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
