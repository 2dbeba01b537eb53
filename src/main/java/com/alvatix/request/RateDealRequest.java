/*
 * Posts a rating and comment for one order of a deal, with the user's id and token.
 */
package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import org.json.JSONObject;

/**
 * Rates a bought deal with a comment (/alvatix/order/rate).
 */
public class RateDealRequest extends ApiRequest<Boolean> {
	public static final String PATH = "/alvatix/order/rate";

	public RateDealRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long userId, String token, long dealId, long orderId, int rate, String comment) {
		put("user_id", userId);
		put("token", token);
		put("deal_id", dealId);
		put("order_id", orderId);
		put("rate", rate);
		put("comment", comment);
	}

	@Override
	protected Boolean parse(JSONObject data) {
		// The answer's fields are not read; any answer that reaches parse is reported as TRUE.
		return Boolean.TRUE;
	}
}
