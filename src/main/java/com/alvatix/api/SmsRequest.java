package com.alvatix.api;

import android.content.Context;

import org.json.JSONObject;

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


	@Override
	protected String parse(JSONObject data) {
		return data.optString("message", "");
	}
}
