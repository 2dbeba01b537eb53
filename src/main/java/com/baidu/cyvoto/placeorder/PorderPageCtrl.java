/*
 * Page controller for booking. It creates the model controller from the page URI or from an
 * existing model and builds the page view. It starts loads when the view is created, on tip-view
 * events and after a new shop is chosen. Results from the two pages the view opens come back here:
 * the shop list under code 100 and order submission under code 101.
 */
package com.baidu.cyvoto.placeorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class PorderPageCtrl extends DefaultPageCtrl {

    /**
     * Kept so loads can be started and cancelled; whichever createModelCtrl variant runs sets it.
     */
    public PorderModel.PorderModelCtrl modelCtrl;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return this.createModelCtrlFromModel((PorderModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createPorderPageView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected DefaultPageModelCtrl<PorderModel> createModelCtrl(Uri uri) {
        this.modelCtrl = new PorderModel.PorderModelCtrl(uri);
        return this.modelCtrl;
    }

    protected DefaultPageModelCtrl<PorderModel> createModelCtrlFromModel(PorderModel pageModel) {
        this.modelCtrl = new PorderModel.PorderModelCtrl(pageModel);
        return this.modelCtrl;
    }

    protected PorderPageView createPorderPageView() {
        return new PorderPageView(this, (PorderModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "Porder";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen seller id replaces shopid but not prevShopid, so after the reload the view
        // uses its changed-shop tip logic.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 选择门店后重新请求
            ((PorderModel) getModel()).shopid = data.getStringExtra("seller_id");
            if (this.modelCtrl != null) {
                modelCtrl.startLoad();
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 提交预约订单完成后，关闭页面
            if (checkActivity() != null) {
                // The order was submitted, so the booking page closes if its activity is still
                // available.
                getActivity().finish();
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty-tip message is set before the first load, which ends in EMPTY when the deal
        // does not support booking.
        initEmptyTip();
        if (this.modelCtrl != null) {
            modelCtrl.startLoad();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Aborts a request that is still pending when the page is destroyed.
        if (this.modelCtrl != null) {
            modelCtrl.cancelLoad();
        }
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType event) {
        // Every tip-view event starts a fresh load, such as a retry after a failed one.
        super.handleTipViewEvent(event);
        if (this.modelCtrl != null) {
            modelCtrl.startLoad();
        }
    }

    public void initEmptyTip() {
        TipViewBuilder.TipViewParam nopreorderTipsParam = new TipViewBuilder.TipViewParam(getString(R.string.porder_no_support));
        setTipViewTypeForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, nopreorderTipsParam);
    }

}
