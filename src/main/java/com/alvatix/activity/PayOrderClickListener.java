package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: Orders to pay (a login first, when needed).
 */
final class PayOrderClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	PayOrderClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.pay_order)) {
			activity.openPayOrderList();
		}
	}
}
