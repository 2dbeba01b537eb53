/*
 * Opens BindPhoneActivity for a result. Request code 4 identifies this answer when it reaches
 * BuyActivity's onActivityResult.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The phone row: changes the bound phone.
 */
final class AccountPanelClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	AccountPanelClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class), 4);
	}
}
