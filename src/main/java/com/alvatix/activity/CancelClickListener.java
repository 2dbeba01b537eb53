/*
 * Closes the bind-phone screen with RESULT_CANCELED, so the caller can tell it apart from a
 * successful bind.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * Leaves the bind-phone screen without binding.
 */
final class CancelClickListener implements View.OnClickListener {
	private final BindPhoneActivity activity;

	CancelClickListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(BindPhoneActivity.RESULT_CANCELED);
		activity.finish();
	}
}
