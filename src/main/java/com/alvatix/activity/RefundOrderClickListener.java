package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: Refunds (a login first, when needed).
 */
final class RefundOrderClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	RefundOrderClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.refund_order)) {
			activity.openRefundOrderList();
		}
	}
}
