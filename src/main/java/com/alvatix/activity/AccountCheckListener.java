package com.alvatix.activity;

import com.alvatix.api.AccountCheckRequest;
import com.alvatix.api.ApiListener;

/**
 * The answer of the account check: the login token and nonce are kept, and a captcha image when
 * the next login needs one.
 */
final class AccountCheckListener implements ApiListener<AccountCheckRequest.Result> {
	private final LoginActivity activity;

	AccountCheckListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AccountCheckRequest.Result result) {
		activity.token = result.token;
		activity.nonce = result.nonce;
		activity.captchaImage = result.captcha;
	}

	@Override
	public void onFailure(int errno, String message) {
	}
}
