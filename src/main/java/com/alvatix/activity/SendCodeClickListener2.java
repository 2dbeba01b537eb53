/*
 * Reads the phone number from the mobile_input field at click time and resends the code through an
 * SmsRequest. On success, the activity's countdown is reset and then restarted with the handler
 * given at construction. On failure, only the server's message is toasted and the current
 * countdown is left as it is.
 */
package com.alvatix.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.api.SmsRequest;
import com.alvatix.util.ToastHelper;

/**
 * Resend on the activation screen: the code goes to the phone again and the wait restarts.
 */
final class SendCodeClickListener2 implements View.OnClickListener {
	private final ActiveActivity activity;
	private final Handler handler;

	SendCodeClickListener2(ActiveActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		String phone = ((EditText) activity.findViewById(R.id.mobile_input)).getText().toString().trim();
		SmsRequest sms = new SmsRequest(activity);
		sms.setPhoneNumber(phone);
		sms.send(new ApiListener<String>() {
			@Override
			public void onSuccess(String message) {
				ActiveActivity.resetCountdown(activity);
				ActiveActivity.restartCountdown(activity, handler);
			}

			@Override
			public void onFailure(int errno, String message) {
				ToastHelper.getInstance().show(activity, message);
			}
		});
	}
}
