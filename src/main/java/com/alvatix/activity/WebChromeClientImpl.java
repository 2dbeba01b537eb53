package com.alvatix.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page's load progress in the title bar's progress.
 */
final class WebChromeClientImpl extends WebChromeClient {
	private final WebViewActivity activity;

	WebChromeClientImpl(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
	}
}
