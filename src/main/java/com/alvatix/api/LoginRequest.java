package com.alvatix.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alvatix.entity.UserInfo;

/**
 * Logs in with user name and password hash (/alvatix/user/login), with the captcha token, nonce
 * and answer when the server asked for one. Error NEED_CAPTCHA carries a new captcha.
 */
public class LoginRequest extends UserRequest {
	public static final String PATH = "/alvatix/user/login";
	public static final int NEED_CAPTCHA = 1005;
	private LoginResultListener listener;

	public LoginRequest(Context context) {
		super(context, PATH);
	}

	public void setCredentials(String userName, String passwordHash, String token, String nonce) {
		put("user_name", userName);
		put("password", passwordHash);
		put("token", token);
		put("nonce", nonce);
	}

	public void setCaptcha(String answer) {
		put("captcha", answer);
	}

	/** Sends the login; the listener hears the result. */
	public void setListener(LoginResultListener listener) {
		this.listener = listener;
		send();
	}

	private void send() {
		if (listener != null) {
			listener.onLoginStart();
		}
		submit(new ApiListener<UserInfo>() {
			@Override
			public void onSuccess(UserInfo user) {
				if (listener != null) {
					listener.onLoginSuccess(user);
				}
			}

			@Override
			public void onFailure(int errno, String message) {
				if (listener == null) {
					return;
				}
				if (errno == NEED_CAPTCHA) {
					String[] parts = message.split("\\|", 3);
					Bitmap image = null;
					if (parts.length == 3) {
						byte[] png = Base64.decode(parts[2], Base64.DEFAULT);
						image = BitmapFactory.decodeByteArray(png, 0, png.length);
					}
					listener.onCaptchaRequired(image, parts.length > 0 ? parts[0] : null, parts.length > 1 ? parts[1] : null);
				} else {
					listener.onLoginFailed(errno, message);
				}
			}
		});
	}
}
