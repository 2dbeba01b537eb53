package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * "No" in the region wheels: the region stays.
 */
final class AddrAddNegativeListener implements DialogInterface.OnClickListener {
	AddrAddNegativeListener(AddrAddActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
