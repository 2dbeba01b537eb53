package com.alvatix.activity;

import android.view.View;

/**
 * The back label of the login: closes it as cancelled (result 2, as the back key does).
 */
final class BackListener implements View.OnClickListener {
	private final LoginActivity activity;

	BackListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(2);
		activity.finish();
	}
}
