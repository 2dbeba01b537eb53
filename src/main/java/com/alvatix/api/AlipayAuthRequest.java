package com.alvatix.api;

import android.content.Context;

import com.alvatix.entity.UserInfo;

/**
 * Logs in with the Alipay user id and auth code the Alipay app handed over
 * (/alvatix/user/alipay_login).
 */
public class AlipayAuthRequest extends UserRequest {
	public static final String PATH = "/alvatix/user/alipay_login";

	public AlipayAuthRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(String alipayUserId, String authCode, String appId) {
		put("alipay_user_id", alipayUserId);
		put("auth_code", authCode);
		put("app_id", appId);
	}

}
