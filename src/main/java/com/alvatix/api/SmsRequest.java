package com.alvatix.api;

import android.content.Context;

import org.json.JSONObject;

import java.util.concurrent.Future;

/**
 * Has the server text a one-time login password to a phone (/alvatix/user/sms_password).
 */
public class SmsRequest extends ApiRequest<String> {
	public static final String PATH = "/alvatix/user/sms_password";

	public SmsRequest(Context context) {
		super(context, PATH);
	}

	public void setPhoneNumber(String phone) {
		put("phone", phone);
	}

	public Future<String> send(ApiListener<? super String> listener) {
		return submit(listener);
	}

	@Override
	protected String parse(JSONObject data) {
		return data.optString("message", "");
	}
}
