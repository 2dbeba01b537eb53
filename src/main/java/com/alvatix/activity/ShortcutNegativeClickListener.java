package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * "Cancel" in the shortcut offer: nothing is created (it is not offered again).
 */
final class ShortcutNegativeClickListener implements DialogInterface.OnClickListener {
	ShortcutNegativeClickListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
