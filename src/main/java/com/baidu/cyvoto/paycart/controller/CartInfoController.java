/*
 * Renders the cart's deal rows and a total price into views found in the provider's root view.
 * init must run before refresh, because renderItems writes to the itemArea and totalPriceView
 * fields that init looks up. refresh reads the cart info from the provider and rebuilds every row
 * on each call.
 */
package com.baidu.cyvoto.paycart.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.paycart.SubmitCartInfoBean;
import com.alvatix.R;

public class CartInfoController extends BaseController {

    private LinearLayout itemArea;
    private TextView totalPriceView;

    public CartInfoController(CartProvider provider) {
        super(provider);
    }

    /**
     * Binds the two target views. It returns without binding when the provider or its root view is
     * gone.
     */
    public void init() {
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        View rootView = provider.getRootView();
        if (rootView == null) {
            return;
        }

        itemArea = (LinearLayout) rootView.findViewById(R.id.submit_cartinfo_item_area);
        totalPriceView = (TextView) rootView.findViewById(R.id.submit_cartinfo_total_price);
    }

    /**
     * Does nothing when the provider has been collected or has no cart info yet.
     */
    public void refresh() {
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }
        SubmitCartInfoBean cartInfo = provider.getCartInfo();
        if (cartInfo == null) {
            return;
        }

        renderItems(cartInfo);
    }

    /**
     * Clears old rows first, because addView appends and repeated refreshes would otherwise stack
     * the same deals twice. The null check comes after the clear, so a missing cart leaves the
     * area empty.
     */
    private void renderItems(SubmitCartInfoBean cartInfo) {
        itemArea.removeAllViews();
        if (cartInfo == null) {
            return;
        }
        // The inflater is fetched only when there is at least one deal. Null entries, and rows
        // that come back null, are skipped.
        if (cartInfo.dealList.length > 0) {
            LayoutInflater inflater = (LayoutInflater) BNApplication.instance().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < cartInfo.dealList.length; i++) {
                SubmitCartInfoBean.SubmitCartDealInfoBean cartDeal = cartInfo.dealList[i];
                if (cartDeal != null) {
                    View itemView = createItemView(inflater, cartDeal);
                    if (itemView != null) {
                        // Each row gets a minimum height of 62, passed through UiUtil.dip2px for
                        // the device.
                        itemView.setMinimumHeight(UiUtil.dip2px(BNApplication.instance(), 62f));
                        itemArea.addView(itemView);
                    }
                }
            }
        }

        // Both totals arrive as strings, and any that fail to parse count as 0. The label shows
        // money plus reduction, so "900" and "100" display 1000.
        long totalMoney = OrderUtils.parseLongOrDefault(cartInfo.totalMoney, 0L);
        long totalReduction = OrderUtils.parseLongOrDefault(cartInfo.totalReduction, 0L);
        totalPriceView.setText(OrderUtils.buildPriceSpan(totalMoney + totalReduction, 1.0f,
                0.23076923f, null));
    }
    
    /**
     * Inflates a fresh row with no parent. A count or price that won't parse falls back to 0. The
     * count is formatted into the submit_cart_count string.
     */
    private View createItemView(LayoutInflater inflater, SubmitCartInfoBean.SubmitCartDealInfoBean cartDeal) {
        View container = inflater.inflate(R.layout.pay_submitcart_info_item, null);
        
        TextView title = (TextView) container.findViewById(R.id.submit_cartinfo_item_title);
        TextView price = (TextView) container.findViewById(R.id.submit_cartinfo_item_price);
        TextView count = (TextView) container.findViewById(R.id.submit_cartinfo_item_count);

        int itemCount = OrderUtils.parseIntOrDefault(cartDeal.count, 0);
        long itemUnitPrice = OrderUtils.parseLongOrDefault(cartDeal.price, 0L);
        String itemTitle = cartDeal.dealName;

        title.setText(itemTitle);
        price.setText(OrderUtils.buildPriceSpan(itemUnitPrice, 1.0f, 0.23076923f, null));
        count.setText(String.format(BNApplication.instance().getString(R.string.submit_cart_count), itemCount));

        return container;
    }
}
