/*
 * Only one of the two activity fields is set, depending on which constructor was used, and onClick
 * branches on whether bind is non-null. The bind path checks the phone, hides the keyboard, shows
 * loading and hands off to the activity's requestCode. The buy path validates through the
 * activity, sends an SMS request itself, and starts the button's countdown only on success.
 */
package com.alvatix.activity;

import android.view.View;

import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.api.SmsRequest;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;

/**
 * "Get code": on the buy screen, a one-time code is texted to the phone typed; on the bind-phone
 * screen, the code to bind the phone typed.
 */
final class SendCodeClickListener implements View.OnClickListener {
	private final BuyActivity buy;
	private final BindPhoneActivity bind;

	SendCodeClickListener(BuyActivity activity) {
		this.buy = activity;
		this.bind = null;
	}

	SendCodeClickListener(BindPhoneActivity activity) {
		this.buy = null;
		this.bind = activity;
	}

	@Override
	public void onClick(View v) {
		if (bind != null) {
			String phone = bind.phoneInput.getText().toString().trim();
			// An invalid number stops here with a toast, before any loading indicator is shown.
			if (!PriceFormat.isPhoneNumber(phone)) {
				ToastHelper.getInstance().show(bind, R.string.prompt_phone_invalid);
				return;
			}
			bind.hideKeyboard(v);
			bind.showLoading();
			bind.requestCode();
			return;
		}
		if (!buy.validatePhone()) {
			return;
		}
		SmsRequest sms = new SmsRequest(buy);
		sms.setPhoneNumber(buy.phone);
		sms.send(new ApiListener<String>() {
			@Override
			public void onSuccess(String message) {
				buy.sendCodeButton.startCountdown();
				ToastHelper.getInstance().show(buy, message);
			}

			@Override
			public void onFailure(int errno, String message) {
				ToastHelper.getInstance().show(buy, message);
			}
		});
	}
}
