package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.Address;

import java.util.List;

/**
 * The address book loaded for the invoice: its first address is where the invoice goes unless
 * another is picked.
 */
final class InvoiceLoadCallback implements ApiListener<List<Address>> {
	private final InvoiceActivity activity;

	InvoiceLoadCallback(InvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<Address> result) {
		activity.dismissProgress();
		if (!result.isEmpty() && activity.address == null) {
			activity.address = result.get(0);
			activity.addressView.setText(activity.address.name + " " + activity.address.phone + "\n" + activity.address.area
					+ " " + activity.address.street);
		}
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
	}
}
