package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row of the user's name and balance: opens the account (a login first, when needed).
 */
final class BalanceClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	BalanceClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.my_account)) {
			activity.openAccount();
		}
	}
}
