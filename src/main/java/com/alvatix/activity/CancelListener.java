/*
 * Dismisses the dialog it is attached to; the gallery argument is not kept.
 */
package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * Closes the login prompt.
 */
final class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(DealGallery gallery) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
