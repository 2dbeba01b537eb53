package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * The region wheels closed: the focus goes on to the street.
 */
final class AddrAddDismissListener implements DialogInterface.OnDismissListener {
	private final AddrAddActivity activity;

	AddrAddDismissListener(AddrAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.streetEdit.requestFocus();
	}
}
