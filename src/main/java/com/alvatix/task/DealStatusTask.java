package com.alvatix.task;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import org.json.JSONObject;

/**
 * Adds a deal to the favourites, or removes it when it is one (/alvatix/favorite/toggle): whether it is one now.
 */
public class DealStatusTask extends ApiRequest<Boolean> {
	public static final String PATH = "/alvatix/favorite/toggle";

	/** state: 1 when the deal is saved before the request (it is then taken out), else 0. */
	public DealStatusTask(Context context, int state) {
		super(context, PATH);
		put("favorite", state);
	}

	public void setParams(long userId, String token, long dealId) {
		put("user_id", userId);
		put("token", token);
		put("deal_id", dealId);
	}

	@Override
	protected Boolean parse(JSONObject data) {
		return data.optBoolean("favorite");
	}
}
