package com.alvatix.activity;

import android.view.View;
import android.preference.PreferenceManager;

import com.alvatix.prefs.PrefsHelper;

/**
 * The contact icon: fills in the phone bound to the account.
 */
final class ContactClickListener implements View.OnClickListener {
	private final AddrAddActivity activity;

	ContactClickListener(AddrAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = PrefsHelper.getPhone(PreferenceManager.getDefaultSharedPreferences(activity));
		if (phone != null) {
			activity.phoneEdit.setText(phone);
		}
	}
}
