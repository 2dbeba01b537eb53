/*
 * Keeps every selected deal: the dialog closes and the activity drops its reference to it.
 */
package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * Keeps the selected deals.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
	private final CollectionsActivity activity;

	DeleteCancelListener(CollectionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Clearing the field tells the activity that no delete dialog is open any more.
		activity.dialog = null;
	}
}
