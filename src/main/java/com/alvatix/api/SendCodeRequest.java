package com.alvatix.api;

import android.content.Context;
import org.json.JSONObject;

/**
 * Texts a code to the phone to be bound (/alvatix/user/bind_code); the listener may be given after it is sent.
 */
public class SendCodeRequest extends ApiRequest<String> {
	public static final String PATH = "/alvatix/user/bind_code";

	public SendCodeRequest(Context context) {
		super(context, PATH);
	}

	public void send(long userId, String token, String phone) {
		put("user_id", userId);
		put("token", token);
		put("phone", phone);
		submitLater();
	}

	public void setListener(ApiListener<? super String> listener) {
		setLater(listener);
	}

	@Override
	protected String parse(JSONObject data) {
		return data.optString("message");
	}
}
