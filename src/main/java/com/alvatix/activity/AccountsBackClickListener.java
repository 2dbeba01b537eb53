package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the money history.
 */
final class AccountsBackClickListener implements View.OnClickListener {
	private final AccountsActivity activity;

	AccountsBackClickListener(AccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
