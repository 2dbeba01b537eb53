/*
 * Handles the recharge button in two states. When recharging is off, it shows the form. When on,
 * it checks the typed amount before submitting.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.util.ToastHelper;

/**
 * The recharge button: asks for the amount typed (again after a recharge: a new one).
 */
final class RechargeClickListener implements View.OnClickListener {
	private final RechargeActivity activity;

	RechargeClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Before the form is shown, a tap only shows it and submits nothing.
		if (!activity.rechargeEnabled) {
			activity.showRechargeForm();
			return;
		}
		String text = activity.amountInput.getText().toString().trim();
		double amount;
		// Text that does not parse counts as zero, so "abc" and an empty field both get the
		// prompt, as do 0 and -5.
		try {
			amount = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			ToastHelper.getInstance().show(activity, "请输入充值金额");
			return;
		}
		// The progress text appears before the request is made.
		activity.showProgressWithText("正在提交");
		activity.requestRecharge();
	}
}
