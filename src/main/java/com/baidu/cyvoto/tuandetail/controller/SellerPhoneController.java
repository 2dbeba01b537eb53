/*
 * Shows a merchant phone row from a MerchantPhone model and places a call when it is tapped.
 * updateView hides the row and reports empty when there is no owner, no model or no number.
 * Otherwise it shows the first entry that UiUtil.parsePhoneNumber returns. A tap reports action 16
 * and dials the full stored phone_number string, not just the part shown.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.MerchantPhone;
import com.alvatix.R;

public class SellerPhoneController extends ViewControllerBase<MerchantPhone> {
    private RelativeLayout sellerTelParentLayout;
    private TextView sellerTelView;
    private View rootView;

    public SellerPhoneController(Activity owner, View parentView) {
        super(owner, parentView);
    }

    @Override
    protected void initView() {
        rootView = this.getRootView();
        sellerTelParentLayout =
                (RelativeLayout) findViewById(R.id.sellerTelParentClk);
        sellerTelView = (TextView) findViewById(R.id.sellerTelNew);
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the model stored by the latest updateView. A blank number makes the tap do
                // nothing, with no statistics event.
                if (!ValueUtil.isEmpty(merchantPhone.phone_number)) {

                    if (statisticsListener != null) {
                        statisticsListener.onAction(16, null);
                    }

                    UiUtil.makeCall(getOwner(), merchantPhone.phone_number);
                }
            }
        };
        sellerTelParentLayout.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener;

    private MerchantPhone merchantPhone;

    @Override
    protected void updateView() {
        if (getOwner() == null) {
            rootView.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.setEmpty(true);
            }
            return;
        }
        merchantPhone = getModel();
        // 数据为空
        if (merchantPhone == null) {
            rootView.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.setEmpty(true);
            }
            return;
        }

        // Reported as non-empty before the number is checked, so a blank number leads to false and
        // then true within one update.
        if (stateListener != null) {
            stateListener.setEmpty(false);
        }

        if (!ValueUtil.isEmpty(merchantPhone.phone_number)) {
            rootView.setVisibility(View.VISIBLE);
        }
        else {
            rootView.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.setEmpty(true);
            }
            return;
        }
        String[] phones = UiUtil.parsePhoneNumber(merchantPhone.phone_number);
        // When parsing yields null or an empty array, the row stays visible with whatever text it
        // already had.
        if (phones != null && phones.length > 0) {
            sellerTelView.setText(phones[0]);
        }

    }
}
