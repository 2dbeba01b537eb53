/*
 * Handles clicks in two modes, chosen by constructor. The password screen mode dispatches by view
 * id. It moves the multi-step flow through phone number, code and new password, and also handles
 * resend, clear, back and the feedback link. The order mode ignores the view and lists the order's
 * coupon passwords in a dialog.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.alvatix.R;
import com.alvatix.entity.CouponDealSource;
import com.alvatix.entity.CouponItem;
import com.alvatix.util.PriceFormat;

/**
 * On the password screen: next (send code, verify, reset by step), resend, clear, back and the
 * help link. On an order's page: shows the hidden coupon passwords of the order.
 */
final class PasswordClickListener implements View.OnClickListener {
	private final PasswordActivity screen;
	/**
	 * Non-null only from the order constructor, and it decides the mode in onClick.
	 */
	private final OrderDetailFragment order;

	PasswordClickListener(PasswordActivity activity, byte unused) {
		screen = activity;
		order = null;
	}

	PasswordClickListener(OrderDetailFragment fragment, String email, String token, long dealId, String session) {
		screen = null;
		order = fragment;
	}

	@Override
	public void onClick(View v) {
		// In order mode every clicked view opens the password dialog.
		if (order != null) {
			showPasswords();
			return;
		}
		switch (v.getId()) {
		case R.id.confirmButton:
			next();
			break;
		case R.id.resendButton:
			// Resend works only once the countdown has reached zero or below. Earlier taps do
			// nothing.
			if (screen.countdownSeconds <= 0) {
				screen.showProgress();
				screen.sendCode();
			}
			break;
		case R.id.clearButton:
			screen.inputField.setText("");
			break;
		case R.id.backButton:
			screen.finish();
			break;
		case R.id.forgotLink:
			screen.startActivity(new Intent(screen, FeedbackActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the trimmed input against the current step. Step 1 needs a phone number, step 2 a
	 * non-empty code, and any other step a password of at least 6 characters. Failures show the
	 * error line and return without calling the screen.
	 */
	private void next() {
		String text = screen.inputField.getText().toString().trim();
		if (screen.step == 1) {
			if (!PriceFormat.isPhoneNumber(text)) {
				screen.errorView.setText(R.string.prompt_phone_invalid);
				screen.errorView.setVisibility(View.VISIBLE);
				return;
			}
			screen.phone = text;
			screen.showProgress();
			screen.sendCode();
		} else if (screen.step == 2) {
			if (text.length() == 0) {
				screen.errorView.setText(R.string.enter_verify_code);
				screen.errorView.setVisibility(View.VISIBLE);
				return;
			}
			screen.code = text;
			screen.showProgress();
			screen.verifyCode();
		} else {
			if (text.length() < 6) {
				screen.errorView.setText("密码至少6位");
				screen.errorView.setVisibility(View.VISIBLE);
				return;
			}
			screen.password = text;
			screen.showProgress();
			screen.resetPassword();
		}
	}

	private void showPasswords() {
		// Returns silently unless the order is a coupon source with a password list.
		if (!(order.order instanceof CouponDealSource) || ((CouponDealSource) order.order).passwords == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (CouponItem c : ((CouponDealSource) order.order).passwords) {
			// Falls back to the coupon code when the password is null or empty, one entry per
			// line. The trailing newline is trimmed before display.
			sb.append(c.password == null || c.password.length() == 0 ? c.code : c.password).append('\n');
		}
		new AlertDialog.Builder(order.getActivity()).setTitle("券密码").setMessage(sb.toString().trim())
				.setPositiveButton(R.string.ok, null).show();
	}
}
