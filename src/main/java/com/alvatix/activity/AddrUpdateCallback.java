/*
 * Finishes an address edit. Success closes the form with result 2 and, unlike a new address, no
 * data intent; failure toasts the message.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.Address;
import com.alvatix.util.ToastHelper;

/**
 * The edited address is saved: the form closes with result 2.
 */
final class AddrUpdateCallback implements ApiListener<Address> {
	private final AddrAddActivity activity;

	AddrUpdateCallback(AddrAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Address saved) {
		activity.setResult(2);
		activity.finish();
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(activity, message);
	}
}
