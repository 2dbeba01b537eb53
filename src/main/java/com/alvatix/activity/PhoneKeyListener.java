/*
 * Restricts phone entry on the password screen to the ten digits while asking for a phone
 * keyboard.
 */
package com.alvatix.activity;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * The phone step takes digits only.
 */
final class PhoneKeyListener extends NumberKeyListener {
	private static final char[] DIGITS = "0123456789".toCharArray();

	PhoneKeyListener(PasswordActivity activity) {
	}

	@Override
	protected char[] getAcceptedChars() {
		return DIGITS;
	}

	@Override
	public int getInputType() {
		// The phone input type chooses the keyboard, while getAcceptedChars filters what is kept.
		return InputType.TYPE_CLASS_PHONE;
	}
}
