/*
 * Lists all orders by filling in BaseOrderListActivity's hooks: the all-deals title, an
 * AllOrderAdapter, and an AllOrderPageLoader created with 0.
 */
package com.alvatix.activity;

import com.alvatix.R;
import com.alvatix.activity.loader.AllOrderPageLoader;

public class AllOrderListActivity extends BaseOrderListActivity {

	@Override
	protected final String getTitleText() {
		return getString(R.string.all_deal);
	}

	@Override
	protected final OrderListAdapter createAdapter() {
		return new AllOrderAdapter(this);
	}

	@Override
	protected final FooterProvider createListDecorator() {
		return new AllOrderPageLoader(this, 0);
	}

}
