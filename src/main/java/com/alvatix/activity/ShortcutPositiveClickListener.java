/*
 * Handles the confirm button of the shortcut dialog. It broadcasts the launcher's install-shortcut
 * intent, named after the app, with the app icon, pointing at AlvatixLauncher. It then closes the
 * dialog.
 */
package com.alvatix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import com.alvatix.R;

/**
 * "Create" in the shortcut offer: asks the launcher to add a home-screen shortcut to the app.
 */
final class ShortcutPositiveClickListener implements DialogInterface.OnClickListener {
	static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private final MainActivity activity;

	ShortcutPositiveClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.application_name));
		// A false duplicate flag asks the launcher not to add a second shortcut when one with the
		// same name already exists.
		shortcut.putExtra("duplicate", false);
		// The shortcut's target is built like a normal launcher start, MAIN action plus LAUNCHER
		// category, aimed at AlvatixLauncher.
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(activity, AlvatixLauncher.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		activity.sendBroadcast(shortcut);
		dialog.dismiss();
	}
}
