package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the web page.
 */
final class BackClickListener32 implements View.OnClickListener {
	private final WebViewActivity activity;

	BackClickListener32(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
