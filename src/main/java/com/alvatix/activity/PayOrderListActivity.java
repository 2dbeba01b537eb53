/*
 * Lists orders awaiting payment by supplying a title, a PayOrderListAdapter and a PayOrderFooter
 * to the hooks of BaseOrderListActivity.
 */
package com.alvatix.activity;

import com.alvatix.R;
import com.alvatix.activity.list.PayOrderFooter;

/**
 * 待付款订单
 */
public class PayOrderListActivity extends BaseOrderListActivity {

    @Override
    protected final String getTitleText() {
        return getString(R.string.pay_order);
    }

    @Override
    protected final OrderListAdapter createAdapter() {
        return new PayOrderListAdapter(this);
    }

    @Override
    protected final FooterProvider createListDecorator() {
        return new PayOrderFooter(this);
    }
}
