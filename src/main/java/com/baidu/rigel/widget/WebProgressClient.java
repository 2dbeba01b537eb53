/*
 * Mirrors page load progress in the owner DuWebView's progress bar, hiding it at 100 and otherwise
 * showing it and setting its progress.
 */
package com.baidu.rigel.widget;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebProgressClient extends WebChromeClient {
	final DuWebView webView;
	public WebProgressClient(DuWebView webView) {
		super();
		this.webView = webView;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			webView.progressBar.setVisibility(View.GONE);
		} else {
			// Shows the bar again if an earlier finished load had hidden it, so a new load shows
			// progress again.
			if (webView.progressBar.getVisibility() == View.GONE) {
				webView.progressBar.setVisibility(View.VISIBLE);
			}
			webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
