/*
 * Asks for confirmation in a dialog before logging out. Only the positive button calls the
 * activity's static logout. The negative button has no listener, so it just closes the dialog.
 */
package com.alvatix.activity;

import android.view.View;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alvatix.R;

/**
 * The logout button: asks, then logs out.
 */
final class LogoutClickListener implements View.OnClickListener {
	private final SettingAccountActivity activity;

	LogoutClickListener(SettingAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_tip_title).setMessage("确定退出登录？")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettingAccountActivity.logout(activity);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
