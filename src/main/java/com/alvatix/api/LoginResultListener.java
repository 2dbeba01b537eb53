package com.alvatix.api;

import android.graphics.Bitmap;

import com.alvatix.entity.UserInfo;

/**
 * Told how a login went: started, the user logged in, a captcha must be answered first (its
 * image, token and nonce), or it failed.
 */
public interface LoginResultListener {
	void onLoginStart();

	void onLoginSuccess(UserInfo user);

	void onCaptchaRequired(Bitmap captcha, String token, String nonce);

	void onLoginFailed(int errno, String message);
}
