package com.baidu.cyvoto.merchant.branch;

import android.text.TextUtils;

import com.baidu.cyvoto.app.PageCtrl;

/**
 * The branch list of a voucher: the title tells what the voucher is worth.
 */
public class VoucherBranchOfficeListView extends BranchOfficeListView {

    private final String voucherMoney;

    public VoucherBranchOfficeListView(PageCtrl<BranchOfficeModel, ?> controller, String voucherMoney) {
        super(controller);
        this.voucherMoney = voucherMoney;
    }

    @Override
    public void setSellerLocation(SellerLocationBean sellerLocation) {
        super.setSellerLocation(sellerLocation);
        if (!TextUtils.isEmpty(voucherMoney)) {
            mTitleView.setText(mTitleView.getText() + "，" + voucherMoney + "元代金券");
        }
    }
}
