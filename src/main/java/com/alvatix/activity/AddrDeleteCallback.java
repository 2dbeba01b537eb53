/*
 * Ends an address deletion. Either way it dismisses the progress dialog. On success it reloads the
 * book with flag 0; on failure it toasts the message.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.util.ToastHelper;

/**
 * An address deleted: the book loads again.
 */
final class AddrDeleteCallback implements ApiListener<Long> {
	private final AddrListActivity activity;

	AddrDeleteCallback(AddrListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Long id) {
		activity.progressDialog.dismiss();
		activity.loadAddrs(0);
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.progressDialog.dismiss();
		ToastHelper.getInstance().show(activity, message);
	}
}
