/*
 * Copies the partner login page's title into the common title bar each time the WebView reports a
 * title; if the layout has no such bar, nothing is set.
 */
package com.alvatix.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.R;

/**
 * The partner login page's title shows in the title bar.
 */
final class LoginChromeClient extends WebChromeClient {
	private final UnionLoginActivity activity;

	LoginChromeClient(UnionLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		TextView titleView = (TextView) activity.findViewById(R.id.common_title_textview_title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}
