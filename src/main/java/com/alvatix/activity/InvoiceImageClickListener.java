package com.alvatix.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * The personal switch of the invoice: on (a personal invoice) or off (for a company).
 */
final class InvoiceImageClickListener implements View.OnClickListener {
	private final InvoiceActivity activity;
	private final ImageView icon;

	InvoiceImageClickListener(InvoiceActivity activity, ImageView icon) {
		this.activity = activity;
		this.icon = icon;
	}

	@Override
	public void onClick(View v) {
		activity.isPersonal = !activity.isPersonal;
		icon.setImageResource(activity.isPersonal ? 2130837548 : 2130838046);
	}
}
