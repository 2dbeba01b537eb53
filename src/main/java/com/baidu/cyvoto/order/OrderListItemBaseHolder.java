/*
 * Base for order-list row holders: it keeps the row's root view and leaves bind and applyState as
 * empty hooks for subclasses to fill in.
 */
package com.baidu.cyvoto.order;

import android.view.View;

public class OrderListItemBaseHolder {
    public View rootView;

    public OrderListItemBaseHolder(OrderNewListPage.OrderListAdapter.ItemViewHolder viewHolder, View rootView) {
        this.rootView = rootView;
    }

    public void bind(final OrderNewListItemBean orderItemBean, boolean isManagerModle, boolean isChecked, boolean isSelectable) {

    }

    public void applyState(boolean isChecked, final OrderNewListItemBean orderItemBean) {

    }

    /**
     * True only when the bean is non-null and its isdeleable flag is exactly 1; any other value
     * counts as not deletable.
     */
    protected boolean isDeletable(OrderNewListItemBean orderItemBean) {
        return orderItemBean != null && 1 == orderItemBean.isdeleable;
    }

}
