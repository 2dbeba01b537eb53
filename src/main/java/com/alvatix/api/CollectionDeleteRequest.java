/*
 * Removes a favourite; the type goes in at construction, so it leads the form, since params keeps
 * insertion order.
 */
package com.alvatix.api;

import android.content.Context;
import org.json.JSONObject;

/**
 * Removes a deal from the user's favourites (/alvatix/favorite/delete).
 */
public class CollectionDeleteRequest extends ApiRequest<Boolean> {
	public static final String PATH = "/alvatix/favorite/delete";

	public CollectionDeleteRequest(Context context, int type) {
		super(context, PATH);
		put("type", type);
	}

	public void setParams(long userId, String token, long dealId) {
		put("user_id", userId);
		put("token", token);
		put("deal_id", dealId);
	}

	@Override
	protected Boolean parse(JSONObject data) {
		return Boolean.TRUE;
	}
}
