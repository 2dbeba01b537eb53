/*
 * Reads the trimmed card number and starts the conversion request. When the field is empty, a
 * toast asks for the number instead.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;
import com.alvatix.util.ToastHelper;

/**
 * Adds the card of the number typed.
 */
final class ConvertClickListener implements View.OnClickListener {
	private final GiftCardConvertActivity activity;

	ConvertClickListener(GiftCardConvertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String number = activity.codeInput.getText().toString().trim();
		if (number.length() == 0) {
			ToastHelper.getInstance().show(activity, activity.getString(R.string.please_input, "卡号"));
			return;
		}
		// The progress dialog opens before the request. ConvertResultListener dismisses it on both
		// success and failure.
		activity.showProgressWithText("正在兑换");
		GiftCardConvertActivity.convertGiftCard(activity, number);
	}
}
