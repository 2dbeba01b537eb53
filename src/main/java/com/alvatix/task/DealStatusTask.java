package com.alvatix.task;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import org.json.JSONObject;

/**
 * Adds a deal to the favourites, or removes it when it is one (/alvatix/favorite/toggle): whether it is one now.
 */
public class DealStatusTask extends ApiRequest<Boolean> {
	public static final String PATH = "/alvatix/favorite/toggle";

	public DealStatusTask(Context context, boolean favorite) {
		super(context, PATH);
		put("favorite", favorite ? 1 : 0);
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
