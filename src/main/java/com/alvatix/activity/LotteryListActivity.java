/*
 * Lottery variant of the order list screen: BaseOrderListActivity takes its title, a
 * LotteryOrderAdapter for rows and a LotteryFooterProvider for the footer from these three final
 * hooks.
 */
package com.alvatix.activity;

import com.alvatix.R;
import com.alvatix.activity.adapter.LotteryFooterProvider;

public class LotteryListActivity extends BaseOrderListActivity {
	@Override
	protected final String getTitleText() {
		return getString(R.string.mynuomi_lottery);
	}

	@Override
	protected final OrderListAdapter createAdapter() {
		return new LotteryOrderAdapter(this);
	}

	@Override
	protected final FooterProvider createListDecorator() {
		return new LotteryFooterProvider(this);
	}
}
