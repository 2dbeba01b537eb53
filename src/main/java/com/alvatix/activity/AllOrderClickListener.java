package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: All orders (a login first, when needed).
 */
final class AllOrderClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	AllOrderClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.all_order)) {
			activity.openAllOrderList();
		}
	}
}
