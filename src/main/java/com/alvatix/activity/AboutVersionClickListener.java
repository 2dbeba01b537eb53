/*
 * Starts an update check on a tap. It hides the new-version mark, shows a progress dialog with the
 * checking text, then builds a VersionCheckRequest, initialises it and sends it. The answer goes
 * to a VersionCheckCallback holding the about activity.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.ImageView;

import com.alvatix.R;
import com.alvatix.request.VersionCheckRequest;

/**
 * The version row: checks for an update (the new-version mark goes once checked).
 */
final class AboutVersionClickListener implements View.OnClickListener {
	private final AboutActivity activity;
	private final ImageView newVersionImg;

	AboutVersionClickListener(AboutActivity activity, ImageView newVersionImg) {
		this.activity = activity;
		this.newVersionImg = newVersionImg;
	}

	@Override
	public void onClick(View v) {
		newVersionImg.setVisibility(View.GONE);
		activity.showProgressCancelable(R.string.checking_version, false);
		VersionCheckRequest checker = new VersionCheckRequest(activity);
		checker.init();
		checker.send(new VersionCheckCallback(activity));
	}
}
