package com.alvatix.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The deal page's load progress; the bar goes when it has loaded.
 */
final class DealWebChromeClient extends WebChromeClient {
	private final ProgressBar bar;

	DealWebChromeClient(DealDetailWebActivity activity, ProgressBar bar) {
		this.bar = bar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		bar.setProgress(newProgress);
		bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
	}
}
