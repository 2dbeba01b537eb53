/*
 * Supplies the coupon variant of BaseOrderListActivity: the title from order_ready_label, a
 * CouponListAdapter, a CouponFooter as list decorator, and a hideStatus that sets statusText
 * visible.
 */
package com.alvatix.activity;

import android.view.View;

import com.alvatix.R;
import com.alvatix.activity.helper.CouponFooter;

public class CouponListActivity extends BaseOrderListActivity{

	@Override
	protected final String getTitleText() {
		return getString(R.string.order_ready_label);
	}

	@Override
	protected final OrderListAdapter createAdapter() {
		return new CouponListAdapter(this);
	}

	@Override
	protected final FooterProvider createListDecorator() {
		return new CouponFooter(this);
	}

	@Override
	protected final void hideStatus() {
		statusText.setVisibility(View.VISIBLE);
	}
}
