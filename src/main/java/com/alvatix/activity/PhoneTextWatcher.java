/*
 * Cleans an address phone number after each edit by removing non-digits and cutting the rest to 11
 * characters.
 */
package com.alvatix.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The phone of an address is kept to digits, at most 11.
 */
final class PhoneTextWatcher implements TextWatcher {
	PhoneTextWatcher(AddrAddActivity activity) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (int i = s.length() - 1; i >= 0; i--) {
			// Deleting re-enters this watcher, which may shorten the text further, so i is checked
			// against the current length. For example, "13a8" becomes "138".
			if (i < s.length() && !Character.isDigit(s.charAt(i))) {
				s.delete(i, i + 1);
			}
		}
		// For example, 12 digits keep only the first 11.
		if (s.length() > 11) {
			s.delete(11, s.length());
		}
	}
}
