package com.alvatix.api;

import android.content.Context;
import org.json.JSONObject;

/**
 * Asks to recharge the account by an amount with a pay mode (/alvatix/account/recharge): the recharge order to pay.
 */
public class RechargeRequest extends ApiRequest<Long> {
	public static final String PATH = "/alvatix/account/recharge";

	public RechargeRequest(Context context) {
		super(context, PATH);
	}

	public void setRecharge(long userId, String token, double amount, int payMode) {
		put("user_id", userId);
		put("token", token);
		put("amount", amount);
		put("pay_mode", payMode);
	}

	@Override
	protected Long parse(JSONObject data) {
		return data.optLong("order_id");
	}
}
