/*
 * Refetches the user, with setParams or setAccount giving the id and token, and reads the answer
 * through UserRequest.readUser, so it fills the same UserInfo fields as a login does.
 */
package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.UserInfo;
import org.json.JSONObject;

/**
 * The logged-in user again (balance, counts) (/alvatix/user/info).
 */
public class UserInfoRequest extends ApiRequest<UserInfo> {
	public static final String PATH = "/alvatix/user/info";

	public UserInfoRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long userId, String token) {
		put("user_id", userId);
		put("token", token);
	}

	public void setAccount(long userId, String token) {
		setParams(userId, token);
	}

	@Override
	protected UserInfo parse(JSONObject data) {
		return UserRequest.readUser(data);
	}
}
