/*
 * Pull-to-refresh list page where the user picks a promotion and a voucher. Its state comes from
 * the launching Intent, read once when the page view is created and exposed through getters. The
 * promotion and voucher arrays are pushed into the PromoSelectionModel. When the user leaves by
 * back or the home button, returnResult copies the view's current selection into the activity
 * result. A deal id change triggers a promo refresh and an add-voucher request on the controller,
 * and the completion event of that request refreshes the voucher list.
 */
package com.baidu.cyvoto.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p/>
 * 优惠券列表页面
 */
public class PromoSelectionPage extends PTRListPageCtrl {

    /**
     * These values are copied from Intent extras in loadIntentData, and each one stays 0, null or
     * false when its extra is absent.
     */
    private long rawCosts;
    private String promoDefault;
    private String voucherDefault;
    private boolean useRedPacket;
    private boolean useBalance;
    private boolean userSelectPromo;
    private boolean userSelectVoucher;
    private boolean userSelectRedPacket;
    private boolean userSelectBalance;

    /**
     * Computed once during loadIntentData from the default promotion and the raw cost, and used to
     * sort the vouchers.
     */
    private long discountAmount;

    /**
     * Builds a controller around an existing model, whereas the Uri overload below builds one from
     * the Uri.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return wrapModel((PromoSelectionModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createPromoView();
    }

    @Override
    protected DefaultPageModelCtrl<PromoSelectionModel> createModelCtrl(Uri uri) {
        return new PromoSelectionModel.PromoSelectionController(uri);
    }

    protected DefaultPageModelCtrl<PromoSelectionModel> wrapModel(PromoSelectionModel model) {
        return new PromoSelectionModel.PromoSelectionController(model);
    }

    /**
     * Intent data is loaded before the view is constructed, so the getters already hold intent
     * values when the view exists. getModel() must return a PromoSelectionModel at this point.
     */
    protected PromoSelectionView createPromoView() {
        loadIntentData();
        return new PromoSelectionView(this);
    }

    @Override
    protected String getPageName() {
        return "PromoSelection";
    }

    @Override
    public void onListViewCreated(View view, Bundle savedInstanceState) {
        super.onListViewCreated(view, savedInstanceState);
        super.setTitle(R.string.submit_info_promo_voucher);
        getPTRCtrl().performRefresh(false, true);
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType viewType) {
        super.handleTipViewEvent(viewType);
        // Any running load is stopped before a new refresh starts, so a tip-view action does not
        // stack a second load on top of the first.
        getPTRCtrl().stopLoading();
        getPTRCtrl().performRefresh(false, true);
    }

    private void loadIntentData() {
        // Without an activity or an intent, every field keeps its default.
        Activity checkActivity = checkActivity();
        if (checkActivity != null) {
            Intent intent = checkActivity.getIntent();
            if (intent != null) {
                // 商品原价
                rawCosts = intent.getLongExtra("RawCosts", 0);
                // 默认选中优惠券ID
                promoDefault = intent.getStringExtra("PromoDefault");
                // 默认选中券码ID
                voucherDefault = intent.getStringExtra("VoucherDefault");

                useRedPacket = intent.getBooleanExtra("UseRedPacket", false);
                useBalance = intent.getBooleanExtra("UseBalance", false);
                userSelectPromo = intent.getBooleanExtra("UserSelectPromo", false);
                userSelectVoucher = intent.getBooleanExtra("UserSelectVoucher", false);
                userSelectRedPacket = intent.getBooleanExtra("UserSelectRedPacket", false);
                userSelectBalance = intent.getBooleanExtra("UserSelectBalance", false);

                ((PromoSelectionModel) getModel()).setDealId(intent.getStringExtra("DealID"));

                Serializable data = intent.getSerializableExtra("PromoList");
                ArrayList<SubmitBaseBean.SubmitActivityBean> list = new ArrayList<SubmitBaseBean.SubmitActivityBean>();
                // A null extra, or one that is not an Object[], throws inside the try and leaves
                // the list empty. An element of another type stops the loop at that point, keeping
                // the items read before it. Null elements are skipped.
                try {
                    Object[] array = (Object[]) data;
                    for (int i = 0; i < array.length; i++) {
                        if (array[i] != null)
                            list.add((SubmitBaseBean.SubmitActivityBean) array[i]);
                    }
                } catch (Exception e) {
                }
                // arr is sized to the list, so toArray fills arr itself, and that same filled
                // array is then passed to resolveDiscount.
                SubmitBaseBean.SubmitActivityBean arr[] = new SubmitBaseBean.SubmitActivityBean[list.size()];
                ((PromoSelectionModel) getModel()).setPromoList(list.toArray(arr));
                // 获取优惠金额
                discountAmount = PromoSelectionView.resolveDiscount(promoDefault, arr, rawCosts);

                data = intent.getSerializableExtra("VoucherList");
                ArrayList<SubmitInitOptimizedNetBean.SubmitVoucherBean> vChList = new ArrayList<SubmitInitOptimizedNetBean.SubmitVoucherBean>();
                try {
                    Object[] array = (Object[]) data;
                    for (int i = 0; i < array.length; i++) {
                        if (array[i] != null)
                            vChList.add((SubmitInitOptimizedNetBean.SubmitVoucherBean) array[i]);
                    }
                } catch (Exception e) {
                }

                // Vouchers are ordered by PromoSelectionView.sortVouchers using the discount just
                // computed, before the model receives them.
                SubmitInitOptimizedNetBean.SubmitVoucherBean vChArr[] =
                        new SubmitInitOptimizedNetBean.SubmitVoucherBean[vChList.size()];
                ((PromoSelectionModel) getModel()).setVoucherList(
                    PromoSelectionView.sortVouchers(vChList.toArray(vChArr), discountAmount, null));
            }
        }
    }

    /**
     * Reads the current choice from the view. setResult replaces any earlier result, so repeated
     * calls leave only the latest selection.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("userSelDiscount",
            ((PromoSelectionView) getPageView()).getUserSelectPromo());
        intent.putExtra("userSelVoucher",
            ((PromoSelectionView) getPageView()).getUserSelectVoucher());
        intent.putExtra("activityId", ((PromoSelectionView) getPageView()).getSelectedPromoId());
        intent.putExtra("voucherId", ((PromoSelectionView) getPageView()).getSelectedVoucherId());
        intent.putExtra("newVoucherList", ((PromoSelectionView) getPageView())
                .getSelectedVouchers());
        intent.putExtra("autoChooseMask",
            ((PromoSelectionView) getPageView()).getSelectionState());

        Activity checkActivity = checkActivity();
        if (checkActivity != null) {
            checkActivity.setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home still goes on to the superclass after the result is set.
            case android.R.id.home: {
                returnResult();
                break;
            }
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        returnResult();
        return super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back writes the result here. onBackPressed writes it as well, so both
        // paths end with the same selection set.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            returnResult();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        // Only an add-voucher completion refreshes the voucher list, while every event still
        // reaches the superclass.
        if (event instanceof PromoSelectionModel.PromoSelectionModelChangeEvent) {
            PromoSelectionModel.PromoSelectionModelChangeEvent myEv = (PromoSelectionModel.PromoSelectionModelChangeEvent) event;
            if (myEv.isAddVoucherDone()) {
                refreshVoucherList();
            }
        }
        super.onDataChanged(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshPromoList() {
        ((PromoSelectionView) getPageView()).refreshPromoList();
    }

    public void refreshVoucherList() {
        ((PromoSelectionView) getPageView()).refreshVoucherList();
    }

    /**
     * Refreshes the promotion list first, then asks the controller to request the voucher addition
     * for the new deal id.
     */
    public void updateDealId(String dealId) {
        refreshPromoList();
        ((PromoSelectionModel.PromoSelectionController) getModelCtrl()).requestAddVoucher(dealId);
    }

    /**
     * Only cancels a pending add-voucher request; the view's current selection is not touched
     * here.
     */
    public void resetSelection() {
        ((PromoSelectionModel.PromoSelectionController) getModelCtrl()).cancelAddVoucherRequest();
    }

    public long getRawCosts() {
        return rawCosts;
    }

    public String getPromoDefault() {
        return promoDefault;
    }

    public String getVoucherDefault() {
        return voucherDefault;
    }

    public boolean getUseRedPacket() {
        return useRedPacket;
    }

    public boolean getUseBalance() {
        return useBalance;
    }

    public boolean getUserSelectPromo() {
        return userSelectPromo;
    }

    public boolean getUserSelectVoucher() {
        return userSelectVoucher;
    }

    public boolean getUserSelectRedPacket() {
        return userSelectRedPacket;
    }

    public boolean getUserSelectBalance() {
        return userSelectBalance;
    }

    /**
     * Returns the value fixed at load time; nothing in this class recalculates it when the
     * selection changes.
     */
    public long getDiscountAmount() {
        return discountAmount;
    }
}
