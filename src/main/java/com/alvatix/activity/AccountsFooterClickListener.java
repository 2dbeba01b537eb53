/*
 * Forwards a tap on the footer row to the static AccountsActivity.loadMoreOrders, which does the
 * loading for that activity.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The load-more row of the money history.
 */
final class AccountsFooterClickListener implements View.OnClickListener {
	private final AccountsActivity activity;

	AccountsFooterClickListener(AccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AccountsActivity.loadMoreOrders(activity);
	}
}
