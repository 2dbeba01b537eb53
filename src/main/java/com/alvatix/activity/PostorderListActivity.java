/*
 * Lists orders by supplying a title, a PostorderListAdapter and a PostorderFooter to the hooks of
 * BaseOrderListActivity.
 */
package com.alvatix.activity;

import com.alvatix.R;
import com.alvatix.activity.list.PostorderFooter;

public class PostorderListActivity extends BaseOrderListActivity {

    @Override
    protected final String getTitleText() {
        return getString(R.string.postorder);
    }

    @Override
    protected final OrderListAdapter createAdapter() {
        return new PostorderListAdapter(this);
    }

    @Override
    protected final FooterProvider createListDecorator() {
        return new PostorderFooter(this);
    }
}
