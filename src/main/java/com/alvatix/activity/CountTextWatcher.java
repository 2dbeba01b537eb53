package com.alvatix.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A count typed on the buy screen is kept a plain number: leading zeros go ("07" becomes "7").
 */
final class CountTextWatcher implements TextWatcher {
	CountTextWatcher(BuyActivity activity) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		while (s.length() > 1 && s.charAt(0) == '0') {
			s.delete(0, 1);
		}
	}
}
