/*
 * Opens the dialler with a shop's phone number, read from the tapped view's tag.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A shop's phone: opens the dialler with its (first) number.
 */
final class ShopCallClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	ShopCallClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String phone = (String) v.getTag();
		// A missing or empty tag does nothing.
		if (phone == null || phone.length() == 0) {
			return;
		}
		// A tag of "123, 456" splits on comma, full-width comma or space, so only "123" reaches
		// the dialler; ACTION_DIAL fills the number in without calling.
		fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.split("[,， ]")[0])));
	}
}
