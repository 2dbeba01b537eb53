package com.alvatix.activity;

import android.view.View;

/**
 * Changes the account the paid order is linked to, and refreshes the user.
 */
final class AccountEditClickListener implements View.OnClickListener {
	private final OrderCheckActivity activity;

	AccountEditClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String account = activity.accountInput.getText().toString().trim();
		if (account.length() > 0) {
			activity.order.account = account;
			OrderCheckActivity.refreshUserStatus(activity);
		}
	}
}
