package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * "No" to leaving the app: the dialog closes.
 */
final class ExitNegativeClickListener implements DialogInterface.OnClickListener {
	ExitNegativeClickListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
