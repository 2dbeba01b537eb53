/*
 * Sets up the shared order list screen for refunds: it supplies the refund title, a
 * RefundOrderAdapter for the rows, and an AllOrderPageLoader built with the value 2 as the list
 * footer.
 */
package com.alvatix.activity;

import com.alvatix.R;

import com.alvatix.activity.loader.AllOrderPageLoader;

public class RefundOrderListActivity extends BaseOrderListActivity
{

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.refund_order);
    }

    @Override
    protected final OrderListAdapter createAdapter()
    {
        return new RefundOrderAdapter(this);
    }

    @Override
    protected final FooterProvider createListDecorator()
    {
        return new AllOrderPageLoader(this, 2);
    }
}
