/*
 * Sends a refund request whose user, token, order, coupons and refund mode are set by setRefund,
 * and reads back the refunded amount; parse gives 0 when the answer's data has no numeric amount.
 */
package com.alvatix.api;

import android.content.Context;
import org.json.JSONObject;

/**
 * Asks for the refund of an order's coupons (/alvatix/order/refund): the amount refunded.
 */
public class RefundRequest extends ApiRequest<Double> {
	public static final String PATH = "/alvatix/order/refund";

	public RefundRequest(Context context) {
		super(context, PATH);
	}

	public void setRefund(long userId, String token, long orderId, String coupons, int refundMode) {
		put("user_id", userId);
		put("token", token);
		put("order_id", orderId);
		put("coupons", coupons);
		put("refund_mode", refundMode);
	}

	@Override
	protected Double parse(JSONObject data) {
		return data.optDouble("amount", 0);
	}
}
