package com.alvatix.api;

import android.content.Context;
import org.json.JSONObject;

/**
 * Reports how an order was paid (with the Alipay app installed or not) (/alvatix/order/report).
 */
public class ClusterOverlay extends ApiRequest<Boolean> {
	public static final String PATH = "/alvatix/order/report";

	public ClusterOverlay(Context context) {
		super(context, PATH);
	}

	public void setParams(long userId, String token, long orderId, int alipayInstalled) {
		put("user_id", userId);
		put("token", token);
		put("order_id", orderId);
		put("alipay_installed", alipayInstalled);
	}

	@Override
	protected Boolean parse(JSONObject data) {
		return Boolean.TRUE;
	}
}
