/*
 * Base for requests whose answer data is a user object: subclasses only give the path, and parse
 * hands the data to readUser, which other requests also call directly.
 */
package com.alvatix.api;

import android.content.Context;

import com.alvatix.entity.UserInfo;

import org.json.JSONObject;

/**
 * A request answered with the user (login, sign-up, user info): its data is the user object.
 */
public abstract class UserRequest extends ApiRequest<UserInfo> {
	protected UserRequest(Context context, String path) {
		super(context, path);
	}

	@Override
	protected UserInfo parse(JSONObject data) {
		return readUser(data);
	}

	public static UserInfo readUser(JSONObject o) {
		UserInfo u = new UserInfo();
		u.userId = o.optLong("user_id");
		// Absent text fields come back null, except bind_tip, which comes back as the empty
		// string; absent numbers come back as 0.
		u.userName = o.optString("user_name", null);
		u.token = o.optString("token", null);
		u.ticket = o.optString("ticket", null);
		u.email = o.optString("email", null);
		u.phone = o.optString("phone", null);
		u.balance = o.optDouble("balance", 0);
		u.frozenBalance = o.optDouble("frozen_balance", 0);
		u.couponCount = o.optInt("coupon_count");
		u.payOrderCount = o.optInt("pay_order_count");
		u.rateOrderCount = o.optInt("rate_order_count");
		u.refundOrderCount = o.optInt("refund_order_count");
		u.giftcardCount = o.optInt("giftcard_count");
		u.alipayAccount = o.optString("alipay_account", null);
		u.bindTip = o.optString("bind_tip", "");
		return u;
	}
}
