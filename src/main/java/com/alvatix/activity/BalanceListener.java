/*
 * Takes the updated account returned after a paid recharge. On success it stores the user in the
 * activity's preferences and shows the success view; on failure it toasts the server's message.
 * Both paths close the progress dialog first.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.UserInfo;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.ToastHelper;

/**
 * The balance after a paid recharge: kept, and the success shows.
 */
final class BalanceListener implements ApiListener<UserInfo> {
	private final RechargeActivity activity;

	BalanceListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(UserInfo user) {
		activity.dismissProgress();
		// A reply without a token takes the one already stored, so the user saved next still
		// carries it.
		if (user.token == null) {
			user.token = PrefsHelper.getToken(activity.prefs);
		}
		PrefsHelper.saveUser(activity.prefs.edit(), user);
		activity.showRechargeSuccess();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
