package com.alvatix.activity;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.alvatix.AlvatixApplication;
import com.alvatix.api.ApiListener;
import com.alvatix.config.AppConfig;
import com.alvatix.entity.UserInfo;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.ToastHelper;

/**
 * The partner login went through: the user is kept and logged in, and the partner login closes
 * with RESULT_OK. Also makes the intent that opens the partner login of a channel.
 */
final class UnionLoginCallback implements ApiListener<UserInfo> {
	private final UnionLoginActivity activity;
	private final String channel;

	UnionLoginCallback(UnionLoginActivity activity, String channel) {
		this.activity = activity;
		this.channel = channel;
	}

	/** The partner login page of a channel (qq, weibo, alipay, renren, kaixin, baidu). */
	static Intent intentFor(Context context, String channel) {
		Intent intent = new Intent(context, UnionLoginActivity.class);
		intent.putExtra("channal", channel);
		intent.putExtra("url", AppConfig.currentServer() + "/alvatix/page/union_login?channel=" + channel);
		return intent;
	}

	@Override
	public void onSuccess(UserInfo user) {
		activity.loginDone = true;
		PrefsHelper.saveUser(PreferenceManager.getDefaultSharedPreferences(activity).edit(), user);
		((AlvatixApplication) activity.getApplication()).onUserLogin(user.userId);
		activity.setResult(UnionLoginActivity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(activity, message);
	}
}
