/*
 * When the buy screen's phone row is tapped, opens the phone-binding screen for a result under
 * request code 4.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The phone row without a phone: binds one.
 */
final class LoginPanelClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	LoginPanelClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class), 4);
	}
}
