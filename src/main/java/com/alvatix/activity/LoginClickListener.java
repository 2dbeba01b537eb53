package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: logs in (a login first, when needed).
 */
final class LoginClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	LoginClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.my_account)) {
			activity.buildMenu();
		}
	}
}
