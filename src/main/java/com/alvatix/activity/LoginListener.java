package com.alvatix.activity;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.alvatix.AlvatixApplication;
import com.alvatix.api.LoginResultListener;
import com.alvatix.entity.UserInfo;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.storage.PreferenceStore;
import com.alvatix.util.ToastHelper;

/**
 * The login's outcome on the login screen: a logged-in user is stored, remembered in the name
 * history and announced, and the screen closes with RESULT_OK; a captcha is asked for; a failure
 * is shown.
 */
final class LoginListener implements LoginResultListener {
	private final LoginActivity activity;

	LoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginStart() {
		LoginActivity.showLoginProgress(activity);
	}

	@Override
	public void onLoginSuccess(UserInfo user) {
		activity.dismissProgress();
		activity.userInfo = user;
		activity.captchaImage = null;
		PrefsHelper.saveUser(PreferenceManager.getDefaultSharedPreferences(activity).edit(), user);
		PreferenceStore.addLoginHistory(activity.preferences, LoginActivity.savedUsername);
		((AlvatixApplication) activity.getApplication()).onUserLogin(user.userId);
		LoginActivity.sendLoginStatusBroadcast(activity);
		activity.setResult(LoginActivity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onCaptchaRequired(Bitmap captcha, String token, String nonce) {
		activity.dismissProgress();
		activity.captchaImage = captcha;
		activity.token = token;
		activity.nonce = nonce;
		activity.showCaptchaDialog();
	}

	@Override
	public void onLoginFailed(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
