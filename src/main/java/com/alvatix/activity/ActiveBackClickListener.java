package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the activation screen.
 */
final class ActiveBackClickListener implements View.OnClickListener {
	private final ActiveActivity activity;

	ActiveBackClickListener(ActiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
