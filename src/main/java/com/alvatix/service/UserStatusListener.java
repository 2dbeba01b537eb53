package com.alvatix.service;

import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.UserInfo;
import com.alvatix.prefs.PrefsHelper;

/**
 * The user's state on the server (counts of orders to pay, coupons, refunds): kept, so the
 * badges follow it.
 */
final class UserStatusListener implements ApiListener<UserInfo> {
	private final AlvatixService service;

	UserStatusListener(AlvatixService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(UserInfo user) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
		PrefsHelper.setUnpaidOrderFlag(prefs, user.payOrderCount > 0);
		PrefsHelper.setUnusedCouponFlag(prefs, user.couponCount > 0);
		PrefsHelper.setRefundFlag(prefs, user.refundOrderCount > 0);
	}

	@Override
	public void onFailure(int errno, String message) {
	}
}
