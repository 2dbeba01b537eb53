/*
 * Closes the unbind confirmation dialog and leaves the bound account untouched.
 */
package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * "No" to unbinding: the account stays.
 */
final class UnbindCancelListener implements DialogInterface.OnClickListener {
	UnbindCancelListener(SettingRemindActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
