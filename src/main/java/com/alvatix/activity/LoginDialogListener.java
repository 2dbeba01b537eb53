package com.alvatix.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the login; its answer (request 5) reloads the saved state.
 */
final class LoginDialogListener implements DialogInterface.OnClickListener {
	private final DealGallery gallery;

	LoginDialogListener(DealGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		gallery.startActivityForResult(new Intent(gallery, LoginActivity.class), 5);
	}
}
