package com.alvatix.api;

import android.content.Context;
import org.json.JSONObject;

/**
 * Binds a phone to the account with the code texted to it (/alvatix/user/bind_phone); the listener may be given after it is sent.
 */
public class BindPhoneRequest extends ApiRequest<String> {
	public static final String PATH = "/alvatix/user/bind_phone";

	public BindPhoneRequest(Context context) {
		super(context, PATH);
	}

	public void send(long userId, String token, String phone, String code) {
		put("user_id", userId);
		put("token", token);
		put("phone", phone);
		put("code", code);
		submitLater();
	}

	public void setListener(ApiListener<? super String> listener) {
		setLater(listener);
	}

	@Override
	protected String parse(JSONObject data) {
		return data.optString("phone");
	}
}
