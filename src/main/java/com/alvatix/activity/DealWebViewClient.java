package com.alvatix.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The deal's web page: links open inside it.
 */
final class DealWebViewClient extends WebViewClient {
	DealWebViewClient(DealDetailWebActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
