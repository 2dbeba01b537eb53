/*
 * Shows a coupon quick-verify page: it fills the title, expiry, image, count, warning and a
 * bounded amount stepper from the model, then reacts to model change events for the shop-list
 * request and the verify request. The controller is cast to QuickVerifyPage to reload the shop
 * list, submit the chosen amount and open the result page. verifyModel.selectShopIndex is the
 * state shared between handlers: a shop pick or a one-shop list sets it, and confirm is refused
 * while it is -1. A loading dialog is shown before a reload or submit and hidden on any
 * QuanVerifyChangeEvent.
 */
package com.baidu.cyvoto.quan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitInfoRow;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.cyvoto.view.MobileNetworkThumbView;
import com.alvatix.R;

public class QuickVerifyView extends PageView<QuickVerifyModel> implements OnClickListener {

    /**
     * Model given at construction; onCreateView fills the views from it only when it is non-null,
     * and the click and event handlers read and write its selectShopIndex.
     */
    private QuickVerifyModel verifyModel;

    private RelativeLayout warningLayout;
    private TextView warningText;

    private MobileNetworkThumbView tuanImageView;
    private TextView titleText;
    private TextView expireText;
    private TextView couponCountText;

    private LinearLayout shopChooseLayout;
    private TextView shopNameText;

    private SubmitInfoRow amountInput;
    private TextView quanCountText;

    /**
     * Cap parsed from the model's maxAmount string, with 20 passed as the fallback argument; the
     * stepper's top limit is the smaller of this and quanCount.
     */
    private int maxAmount;

    private Button confirmButton;
    private ImageView shopArrowImage;

    private LoadingDialog loadingDialog;

    /**
     * Count of comma-separated ids in quanIds, e.g. "a,b,c" gives 3.
     */
    private int quanCount;

    public QuickVerifyView(PageCtrl<QuickVerifyModel, ?> controller, QuickVerifyModel model) {
        super(controller);
        verifyModel = model;
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.quick_verify_fragment, null);

        warningLayout = (RelativeLayout) rootView.findViewById(R.id.quick_verify_warning);
        warningText = (TextView) rootView.findViewById(R.id.quick_verify_warning_text);
        tuanImageView = (MobileNetworkThumbView) rootView.findViewById(R.id.tuan_img);
        titleText = (TextView) rootView.findViewById(R.id.tuan_title);
        expireText = (TextView) rootView.findViewById(R.id.tuan_expire);
        couponCountText = (TextView) rootView.findViewById(R.id.coupon_count);

        shopChooseLayout = (LinearLayout) rootView.findViewById(R.id.quick_verify_choose_shop);
        shopNameText = (TextView) rootView.findViewById(R.id.quick_verify_shop_name);

        // The amount stepper's limits and listener are set in initView only when quanIds is
        // non-empty.
        amountInput = new SubmitInfoRow("amount", 1, (RelativeLayout) rootView.findViewById(R.id.submit_info_amount), null, null, null, 0);
        quanCountText = (TextView) rootView.findViewById(R.id.quick_verify_count);

        confirmButton = (Button) rootView.findViewById(R.id.quick_verify_confirm);
        // The view handles the confirm click itself; onClick switches on the clicked view's id.
        confirmButton.setOnClickListener(QuickVerifyView.this);
        shopArrowImage = (ImageView) rootView.findViewById(R.id.quick_verify_arrow);

        if (verifyModel != null) {
            initView();
        }

        return rootView;
    }

    public void initView() {

        titleText.setText(verifyModel.title);
        // expireTime is turned into its decimal string, formatted with "/" as the separator and
        // appended to the expiry label.
        expireText.setText(getController().getString(R.string.quan_expire) + OrderUtils.formatDateWithSeparator(
                Long.valueOf(verifyModel.expireTime).toString(), "/"));
        tuanImageView.setImage(verifyModel.url);
        couponCountText.setText(verifyModel.count);

        if (!ValueUtil.isEmpty(verifyModel.warningTip)) {
            warningLayout.setVisibility(View.VISIBLE);
            warningText.setText(verifyModel.warningTip);
        } else {
            warningLayout.setVisibility(View.GONE);
        }

        if (!ValueUtil.isEmpty(verifyModel.quanIds)) {
            // String.split drops trailing empty strings, so "a,b," counts as 2 coupons.
            quanCount = verifyModel.quanIds.split(",").length;
            maxAmount = ValueUtil.string2Integer(verifyModel.maxAmount, 20);

            quanCountText.setText("当前可用券数: " + quanCount +" 张");

            amountInput.limitBottom = 1;

            // Worked example: 3 coupons with maxAmount 20 gives a top of 3; 30 coupons with
            // maxAmount 20 gives 20.
            amountInput.limitTop = maxAmount > quanCount ? quanCount : maxAmount;
            amountInput.setAmount(1);
            // With a single coupon the top limit equals the starting amount of 1, so increment is
            // turned off from the start.
            if (quanCount == 1) {
                amountInput.setIncEnabled(false);
            }
            amountInput.setColonVisible(false);
            amountInput.disableAmountEdit();
            amountInput.setAmountChangeListener(new SubmitInfoRow.AmountChangeListener() {
                @Override
                public void onAmountChanged(SubmitInfoRow submitInfoRow, boolean isInc, boolean bData2Text) {
                    // Runs after every change, up or down, and shows the limit toast whenever the
                    // new amount equals maxAmount.
                    if (submitInfoRow.getAmount() == maxAmount) {
                        UiUtil.showToast(R.string.quan_quick_verify_top_limit_tip);
                    }
                }
            });
        }

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent modelChangeEvent) {

        // Events of any other type are ignored.
        if (modelChangeEvent instanceof QuickVerifyModel.QuanVerifyChangeEvent) {

            final QuickVerifyModel.QuanVerifyChangeEvent event = (QuickVerifyModel.QuanVerifyChangeEvent) modelChangeEvent;

            // Loading is dismissed for every QuanVerifyChangeEvent, whichever request it answers,
            // before the branches below.
            hideLoading();

            if (event.isShopListSuccess()) { //get shop list success
                if (event.payAtShopPoiListBean != null) {
                    // An empty poi_list leaves the shop row and selectShopIndex unchanged, so
                    // confirm keeps asking for a shop while the index is -1.
                    if (event.payAtShopPoiListBean.data.poi_list.length > 0) {
                        // With several shops the row opens a picker and the selection is set only
                        // when the user picks; with exactly one shop it is chosen at once as index
                        // 0.
                        if (event.payAtShopPoiListBean.data.poi_list.length > 1) {
                            shopChooseLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showShopPicker(event.payAtShopPoiListBean);
                                }
                            });
                            shopArrowImage.setVisibility(View.VISIBLE);
                        } else {
                            shopArrowImage.setVisibility(View.GONE);
                            shopNameText.setText(event.payAtShopPoiListBean.data.poi_list[0].getName());
                            verifyModel.selectShopIndex = 0;
                        }
                    }
                }
            } else if (event.isShopListFailed()) { //get shop list failed
                UiUtil.showToast(event.requestMsg);
                // Tapping the shop row retries the shop-list request and shows loading; the next
                // event hides it again.
                shopChooseLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((QuickVerifyPage) getController()).reload();
                        showLoading();
                    }
                });
            } else if (event.isVerifySuccess()) { //quick verify success
                // The shop name sent to the result page is read from the label, so it is whichever
                // shop was last shown there.
                String[] results = event.quickVerifyResult;

                ((QuickVerifyPage) getController()).openResultPage(results, String.valueOf(shopNameText.getText()));

            } else if (event.isVerifyFailed()) { //quick verify failed
                UiUtil.showToast(((QuickVerifyModel.QuanVerifyChangeEvent) modelChangeEvent).requestMsg);
            }
        }
    }

    @Override
    public void updateView() {

    }

    /**
     * The dialog is created on first use and then reused; outside touches do not cancel it. Both
     * loading methods lock on this view.
     */
    private synchronized void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = UiUtil.createLoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private synchronized void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_verify_confirm:
                // -1 means no shop has been chosen yet, so confirm stops with a prompt before any
                // request is made.
                if (verifyModel.selectShopIndex == -1) {
                    UiUtil.showToast("请选择门店");
                    return;
                }
                // Loading stays up until updateView receives the verify event; the amount sent is
                // the stepper's current value.
                showLoading();
                ((QuickVerifyPage) getController()).selectQuan(amountInput.getAmount());

                break;
        }
    }

    /**
     * Builds a GuideCallback and calls it at once, so the popup opens synchronously, anchored on
     * warningLayout, and only when checkActivity passes. Picking a row stores its position as
     * selectShopIndex, puts that shop's name in the label and closes the popup.
     */
    public void showShopPicker(final PayAtShopPoiListBean poiListBean) {
        new PayAtShopGuide.GuideCallback() {
            @Override
            public void callBack() {
                if (UiUtil.checkActivity(getActivity())) {
                    final PayAtShopListPopup shopPopup = PayAtShopListPopup.getInstance(getActivity());
                    shopPopup.showList(warningLayout, poiListBean, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            verifyModel.selectShopIndex = position;
                            shopNameText.setText(poiListBean.data.poi_list[position].getName());
                            shopPopup.dismiss();
                        }
                    });
                }
            }
        }.callBack();
    }

}
