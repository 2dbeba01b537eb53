/*
 * When the buy screen's login link is tapped, opens the login screen for a result under request
 * code 3.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The login link of the buy screen.
 */
final class LoginLabelClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	LoginLabelClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3);
	}
}
