/*
 * A tap disables the button and sends a one-off request with the user id, user name, coupon id and
 * token to the send-SMS path. The reply's message, or a default text, is shown as a toast. The
 * button stays disabled after success and is enabled again only on failure.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.view.View;

import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.util.ToastHelper;

import org.json.JSONObject;

/**
 * The send button of a coupon: the coupon's code is sent to the user's phone again
 * (/alvatix/coupon/send_sms).
 */
final class CouponButtonClickListener implements View.OnClickListener {
	static final String PATH = "/alvatix/coupon/send_sms";
	private final Context context;
	private final String userId;
	private final String userName;
	private final long couponId;
	private final String token;

	CouponButtonClickListener(CouponPasswordView view, Context context, String userId, String userName,
			long couponId, String token) {
		this.context = context;
		this.userId = userId;
		this.userName = userName;
		this.couponId = couponId;
		this.token = token;
	}

	@Override
	public void onClick(View v) {
		final View button = v;
		// The button is disabled before sending, so a second tap cannot start another request
		// while this one is pending.
		button.setEnabled(false);
		ApiRequest<String> request = new ApiRequest<String>(context, PATH) {
			@Override
			protected String parse(JSONObject data) {
				// When the reply has no "message", a fixed default text is shown.
				return data.optString("message", "短信已发送");
			}
		};
		request.put("user_id", userId);
		request.put("user_name", userName);
		request.put("coupon_id", couponId);
		request.put("token", token);
		request.submit(new ApiListener<String>() {
			@Override
			public void onSuccess(String message) {
				ToastHelper.getInstance().show(context, message);
			}

			@Override
			public void onFailure(int errno, String message) {
				// Only failure re-enables the button, letting the user try again.
				button.setEnabled(true);
				ToastHelper.getInstance().show(context, message);
			}
		});
	}
}
