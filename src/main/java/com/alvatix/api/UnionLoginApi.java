package com.alvatix.api;

import android.content.Context;

import com.alvatix.entity.UserInfo;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Logs in with a partner account (/alvatix/user/union_login): the partner page's address and
 * cookies go to the server, which answers the user.
 */
public class UnionLoginApi extends UserRequest {
	public static final String PATH = "/alvatix/user/union_login";

	public UnionLoginApi(Context context) {
		super(context, PATH);
	}

	public void login(String url, CookieStore cookies, String extra, ApiListener<? super UserInfo> listener) {
		put("url", url);
		StringBuilder sb = new StringBuilder();
		if (cookies != null) {
			for (Cookie c : cookies.getCookies()) {
				sb.append(sb.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
			}
		}
		put("cookies", sb.toString());
		put("extra", extra);
		submit(listener);
	}
}
