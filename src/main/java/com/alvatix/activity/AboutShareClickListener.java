/*
 * Joins two string resources, the splash share text and the app name, with a space. It passes the
 * result to a fresh ShareHelper with null as the third argument.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;
import com.alvatix.thirdparty.share.ShareHelper;

/**
 * The share row: shares the app.
 */
final class AboutShareClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	AboutShareClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ShareHelper().share(activity, activity.getString(R.string.share_splash_info) + " " + activity.getString(R.string.application_name), null);
	}
}
