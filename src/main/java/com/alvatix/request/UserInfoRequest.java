/*
 * Fetches the user's account again with id and token and reads it with the same reader that
 * UserRequest uses.
 */
package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.UserRequest;
import com.alvatix.entity.UserInfo;
import org.json.JSONObject;

/**
 * The logged-in user again (/alvatix/user/info), for the account screen.
 */
public class UserInfoRequest extends ApiRequest<UserInfo> {
	public static final String PATH = "/alvatix/user/info";

	public UserInfoRequest(Context context) {
		super(context, PATH);
	}

	public void setAccount(long userId, String token) {
		put("user_id", userId);
		put("token", token);
	}

	/**
	 * Same keys as setAccount; both names send only user_id and token.
	 */
	public void setParams(long userId, String token) {
		setAccount(userId, token);
	}

	@Override
	protected UserInfo parse(JSONObject data) {
		return UserRequest.readUser(data);
	}
}
