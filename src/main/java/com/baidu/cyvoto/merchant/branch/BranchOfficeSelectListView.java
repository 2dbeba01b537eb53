package com.baidu.cyvoto.merchant.branch;

import android.widget.ListView;

import com.baidu.cyvoto.app.PageCtrl;

/**
 * The branch list when a branch is to be chosen (a booking, or a plain selection): the branch
 * chosen before is marked.
 */
public class BranchOfficeSelectListView extends BranchOfficeListView {

    private final String defaultShopId;

    public BranchOfficeSelectListView(PageCtrl<BranchOfficeModel, ?> controller, String defaultShopId) {
        super(controller);
        this.defaultShopId = defaultShopId;
    }

    @Override
    public void setSellerLocation(SellerLocationBean sellerLocation) {
        super.setSellerLocation(sellerLocation);
        ListView list = listView.getRefreshableView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; this.sellerLocation != null && i < this.sellerLocation.getCount(); i++) {
            if (defaultShopId != null && defaultShopId.equals(this.sellerLocation.getSeller(i).seller_id)) {
                list.setItemChecked(i + list.getHeaderViewsCount(), true);
            }
        }
    }
}
