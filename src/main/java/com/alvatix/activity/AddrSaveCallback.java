/*
 * Finishes saving a new address. On success it fills display fields on the returned address and
 * closes the form with result 1; on failure it toasts the message and the form stays open.
 */
package com.alvatix.activity;

import android.content.Intent;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.Address;
import com.alvatix.util.ToastHelper;

/**
 * The new address is saved: the form closes with result 1 and the address ("addr_result").
 */
final class AddrSaveCallback implements ApiListener<Address> {
	private final AddrAddActivity activity;

	AddrSaveCallback(AddrAddActivity activity, String name, String phone, long areaId, String zip, String street) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Address saved) {
		// The region label's text becomes both area and region name. Detail is area followed by
		// street, so area X and street Y give XY.
		saved.area = activity.regionView.getText().toString();
		saved.regionName = saved.area;
		saved.detail = saved.area + saved.street;
		Intent data = new Intent();
		data.putExtra("addr_result", saved);
		activity.setResult(1, data);
		activity.finish();
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(activity, message);
	}
}
