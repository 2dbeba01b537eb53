package com.alvatix.loader;

import android.content.Context;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.UserRequest;
import com.alvatix.entity.UserInfo;
import org.json.JSONObject;

/**
 * The public profile of an account (/alvatix/user/profile); the callback may be given after it is sent.
 */
public class AccountLoader extends ApiRequest<UserInfo> {
	public static final String PATH = "/alvatix/user/profile";

	public AccountLoader(Context context) {
		super(context, PATH);
	}

	public void load(long accountId) {
		put("account_id", accountId);
		submitLater();
	}

	public void setCallback(ApiListener<? super UserInfo> callback) {
		setLater(callback);
	}

	@Override
	protected UserInfo parse(JSONObject data) {
		return UserRequest.readUser(data);
	}
}
