/*
 * Flips one coupon's checkbox and stores 1 or 0 at its index in the activity's selected array. It
 * then recomputes the count, refund and deduction over all rows and has the activity redraw them.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * A coupon row of the refund form: selected or not for the refund; the totals follow.
 */
final class RefundOptionClickListener implements View.OnClickListener {
	private final RefundApplyActivity activity;
	private final CheckBox check;
	private final int index;

	RefundOptionClickListener(RefundApplyActivity activity, CheckBox check, int index) {
		this.activity = activity;
		this.check = check;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		check.setChecked(!check.isChecked());
		activity.selected[index] = check.isChecked() ? 1 : 0;
		double refund = 0;
		double deduction = 0;
		int count = 0;
		// The totals are rebuilt from every flag rather than adjusted by one row; for example,
		// rows 0 and 2 with refunds 10 and 5 give a total of 15 and a count of 2. The passwords
		// list must cover every index.
		for (int i = 0; i < activity.selected.length; i++) {
			if (activity.selected[i] == 1) {
				refund += activity.passwords.get(i).refundValue;
				deduction += activity.passwords.get(i).deductValue;
				count++;
			}
		}
		activity.selectedCount = count;
		activity.refundTotal = refund;
		activity.deduction = deduction;
		activity.updateTotals();
	}
}
