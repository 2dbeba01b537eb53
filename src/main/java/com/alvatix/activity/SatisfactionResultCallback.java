/*
 * Both outcomes first dismiss the wait dialog shown when the score was submitted. A failure only
 * toasts the server's message, leaving the poll open so another score can be picked.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.util.ToastHelper;

/**
 * The score was sent: thanks, and the poll closes.
 */
final class SatisfactionResultCallback implements ApiListener<Boolean> {
	private final SatisfactionActivity activity;

	SatisfactionResultCallback(SatisfactionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Boolean result) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, "感谢您的评分");
		activity.finish();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
