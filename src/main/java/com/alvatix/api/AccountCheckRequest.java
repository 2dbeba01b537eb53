package com.alvatix.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

/**
 * Asks whether the next login needs a captcha (/alvatix/user/check). The answer gives the login
 * token and nonce, and the captcha image when one is needed (null otherwise).
 */
public class AccountCheckRequest extends ApiRequest<AccountCheckRequest.Result> {
	public static final String PATH = "/alvatix/user/check";

	/** The check's answer. */
	public static class Result {
		public String token;
		public String nonce;
		public Bitmap captcha;
	}

	public AccountCheckRequest(Context context) {
		super(context, PATH);
	}


	@Override
	protected Result parse(JSONObject data) {
		Result r = new Result();
		r.token = data.optString("token", null);
		r.nonce = data.optString("nonce", null);
		String image = data.optString("captcha_image", null);
		if (image != null && image.length() > 0) {
			byte[] png = Base64.decode(image, Base64.DEFAULT);
			r.captcha = BitmapFactory.decodeByteArray(png, 0, png.length);
		}
		return r;
	}
}
