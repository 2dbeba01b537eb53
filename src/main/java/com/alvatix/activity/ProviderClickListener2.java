/*
 * Opens the partner login for the tapped icon below a web page, and keeps the web page open.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The partner login icons under a web page.
 */
final class ProviderClickListener2 implements View.OnClickListener {
	private final WebViewActivity activity;

	ProviderClickListener2(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Icons are matched by identity. Any view other than the first three falls through to
		// "baidu".
		String provider = v == activity.providerIcon1 ? "qq" : v == activity.providerIcon2 ? "weibo"
				: v == activity.providerIcon3 ? "alipay" : "baidu";
		activity.startActivity(UnionLoginCallback.intentFor(activity, provider));
	}
}
