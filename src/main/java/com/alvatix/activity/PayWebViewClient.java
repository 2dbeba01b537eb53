package com.alvatix.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The pay page: the wait ends when a page has loaded; a page whose address tells the pay succeeded
 * ("pay_result=success") marks the order paid and closes the page.
 */
final class PayWebViewClient extends WebViewClient {
	private final PayActivity activity;

	PayWebViewClient(PayActivity activity, WebView webView) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.dismissProgress();
		if (url != null && url.contains("pay_result=success")) {
			activity.payResult = 1;
			activity.onBackPressed();
		}
	}
}
