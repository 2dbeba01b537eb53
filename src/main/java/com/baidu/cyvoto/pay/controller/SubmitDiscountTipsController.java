/*
 * Looks up the discount area LinearLayout in the provider's root view during init, and routes
 * onDataChanged to refreshDiscount so the controller follows the shared submit data. init has to
 * run before the other methods for discountArea to be set.
 */
package com.baidu.cyvoto.pay.controller;

import android.view.View;
import android.widget.LinearLayout;

import com.alvatix.R;

public class SubmitDiscountTipsController extends ControllerBase {

    private LinearLayout discountArea;

    public SubmitDiscountTipsController(SubmitView provider) {
        super(provider);
    }

    @Override
    public void init() {
        SubmitView provider = getProvider();
        if (provider != null) {
            View view = provider.getRootView();
            if (view != null) {
                // discountArea stays null when there is no provider or root view, so any later
                // code that uses it must allow for null.
                discountArea = (LinearLayout) view.findViewById(R.id.submit_tips_discount_area);
            }
        }
    }

    public void refreshDiscount() {
        SubmitView provider = getProvider();
        if (provider != null && provider.getInitBean() != null) {
            // discount details are not filled into the view
        }
    }

    @Override
    public void onDataChanged() {
        refreshDiscount();
    }

    @Override
    public void update() {
        SubmitView provider = getProvider();
        if (provider != null && provider.getQueryBean() != null) {
        }
    }

}
