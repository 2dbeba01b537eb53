/*
 * Watches the partner login WebView. When a page whose url contains union_login_done finishes
 * loading, its WebView cookies are copied into an HTTP cookie store and passed on with the url and
 * channel to the partner login request.
 */
package com.alvatix.activity;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * The partner login page: when it reaches the done address (".../union_login_done..."), its
 * cookies are handed to the app's partner login.
 */
final class LoginWebViewClient extends WebViewClient {
	static final String DONE = "union_login_done";
	private final UnionLoginActivity activity;

	LoginWebViewClient(UnionLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Once the activity's loginDone flag is set, this page triggers no further request.
		if (url == null || !url.contains(DONE) || activity.loginDone) {
			return;
		}
		CookieStore store = new BasicCookieStore();
		String cookies = CookieManager.getInstance().getCookie(url);
		if (cookies != null) {
			for (String pair : cookies.split(";")) {
				int eq = pair.indexOf('=');
				// A pair with no name before '=' is dropped: for "a=1; b" only a=1 is kept.
				if (eq > 0) {
					store.addCookie(new BasicClientCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()));
				}
			}
		}
		UnionLoginActivity.requestUnionLogin(activity, url, store, activity.channel);
	}
}
