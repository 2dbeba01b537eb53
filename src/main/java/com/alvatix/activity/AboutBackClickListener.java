package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the about screen.
 */
final class AboutBackClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	AboutBackClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
