package com.alvatix.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The parcel page's load progress; when done, the done button is enabled.
 */
final class LogisticWebChromeClient extends WebChromeClient {
	private final LogisticActivity activity;

	LogisticWebChromeClient(LogisticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		if (newProgress >= 100) {
			activity.progressBar.setVisibility(View.GONE);
			activity.actionButton.setEnabled(true);
		}
	}
}
