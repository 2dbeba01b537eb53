/*
 * Finishes SettingAccountActivity when the dialog this is attached to is cancelled, for example
 * with the back key. This closes the whole screen, not just the dialog.
 */
package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * Cancelling the account screen's wait closes it.
 */
final class AccountLoadCancelListener implements DialogInterface.OnCancelListener {
	private final SettingAccountActivity activity;

	AccountLoadCancelListener(SettingAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
