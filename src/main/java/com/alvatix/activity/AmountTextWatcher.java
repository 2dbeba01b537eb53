/*
 * Enables the recharge button after each edit when the trimmed amount is non-empty and disables it
 * when blank. The other two callbacks do nothing.
 */
package com.alvatix.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The recharge button is enabled only with an amount typed.
 */
final class AmountTextWatcher implements TextWatcher {
	private final RechargeActivity activity;

	AmountTextWatcher(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Skipped while rechargeEnabled is false or the button is missing, so this watcher never
		// enables a button the activity has turned off.
		if (activity.rechargeButton != null && activity.rechargeEnabled) {
			activity.rechargeButton.setEnabled(s.toString().trim().length() > 0);
		}
	}
}
