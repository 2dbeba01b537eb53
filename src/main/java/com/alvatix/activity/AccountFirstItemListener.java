/*
 * Opens RechargeActivity with a plain startActivity, so no result returns to
 * SettingAccountActivity when recharge ends.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The balance row: opens the recharge screen.
 */
final class AccountFirstItemListener implements View.OnClickListener {
	private final SettingAccountActivity activity;

	AccountFirstItemListener(SettingAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RechargeActivity.class));
	}
}
