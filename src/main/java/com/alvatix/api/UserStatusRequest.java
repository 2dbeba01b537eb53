/*
 * Fetches the status counts by user id and token, reading the answer with UserRequest.readUser, so
 * any field the data lacks keeps readUser's default, such as 0 for counts.
 */
package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.UserInfo;
import org.json.JSONObject;

/**
 * The user's order and coupon counts, for the badges (/alvatix/user/status).
 */
public class UserStatusRequest extends ApiRequest<UserInfo> {
	public static final String PATH = "/alvatix/user/status";

	public UserStatusRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long userId, String token) {
		put("user_id", userId);
		put("token", token);
	}

	@Override
	protected UserInfo parse(JSONObject data) {
		return UserRequest.readUser(data);
	}
}
