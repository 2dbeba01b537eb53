package com.alvatix.activity;

import android.view.View;

/**
 * The other partner icons of the partner login: that partner's page instead.
 */
final class ProviderClickListener implements View.OnClickListener {
	private final UnionLoginActivity activity;

	ProviderClickListener(UnionLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String channel = v == activity.providerIcon1 ? "qq" : v == activity.providerIcon2 ? "weibo"
				: v == activity.providerIcon3 ? "alipay" : "baidu";
		activity.startActivityForResult(UnionLoginCallback.intentFor(activity, channel), 1);
		activity.finish();
	}
}
