package com.alvatix.activity;

import android.view.View;

/**
 * A tap on the last guide page ends the guide.
 */
final class GuideNextListener implements View.OnClickListener {
	private final GuideActivity activity;

	GuideNextListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GuideActivity.finishGuide(activity);
	}
}
