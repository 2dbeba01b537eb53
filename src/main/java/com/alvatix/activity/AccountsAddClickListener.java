package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The recharge button of the money history (it loads again after).
 */
final class AccountsAddClickListener implements View.OnClickListener {
	private final AccountsActivity activity;

	AccountsAddClickListener(AccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 5);
	}
}
