package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

import com.alvatix.config.AppConfig;

/**
 * The register button: opens the sign-up page; a finished sign-up (result 1) closes the login.
 */
final class RegisterButtonListener implements View.OnClickListener {
	private final LoginActivity activity;

	RegisterButtonListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("show", 100);
		intent.putExtra("web_view_url", AppConfig.currentServer() + "/alvatix/page/register");
		activity.startActivityForResult(intent, 3);
	}
}
