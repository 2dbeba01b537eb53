/*
 * Completes a phone binding request. On success it saves the typed phone to the default
 * preferences and closes the screen with RESULT_OK. On failure it toasts the message and returns
 * the screen to its phone step.
 */
package com.alvatix.activity;

import android.preference.PreferenceManager;

import com.alvatix.api.ApiListener;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.ToastHelper;

/**
 * The phone is bound: kept as the user's phone, and the screen closes with RESULT_OK.
 */
final class BindPhoneCallback implements ApiListener<String> {
	private final BindPhoneActivity activity;
	private final String phone;

	BindPhoneCallback(BindPhoneActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onSuccess(String bound) {
		activity.hideLoading();
		// Stores the phone given to the constructor, not the string the server returned.
		PrefsHelper.setPhone(PreferenceManager.getDefaultSharedPreferences(activity), phone);
		activity.setResult(BindPhoneActivity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.hideLoading();
		ToastHelper.getInstance().show(activity, message);
		// Lets the user correct the number and try again.
		activity.switchToPhoneStep();
	}
}
