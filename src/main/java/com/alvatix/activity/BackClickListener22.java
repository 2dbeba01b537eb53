package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the partner login.
 */
final class BackClickListener22 implements View.OnClickListener {
	private final UnionLoginActivity activity;

	BackClickListener22(UnionLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
