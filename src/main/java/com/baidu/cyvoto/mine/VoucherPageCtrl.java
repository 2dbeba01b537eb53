/*
 * Controls the pull-to-refresh list page of usable vouchers. It builds a VoucherModel, its
 * ModelController and a VoucherListView through the PTRListPageCtrl hooks. Model events reach
 * onDataChanged and are passed to a VoucherListener by kind: voucher data with counts, the wap
 * URL, or an error. A share event whose sharing is unavailable and which asks for a refresh
 * reloads the list. User actions from the list become app URIs or model-controller requests.
 * applyMerge shows a loading dialog whose cancel stops the share request, and onDestroy dismisses
 * that dialog.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDActivity;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherPageCtrl extends PTRListPageCtrl {
    /**
     * Public and may be null; each dispatch in onDataChanged checks for null and otherwise drops
     * that part of the event.
     */
    public VoucherListener voucherListener;
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createModelController((VoucherModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createVoucherView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_voucher);
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        // Events that are not VoucherEvents skip even the base handling, since super is only
        // called inside this branch.
        if (event instanceof VoucherModel.ModelController.VoucherEvent) {
            VoucherModel.ModelController.VoucherEvent voucherEvent = (VoucherModel.ModelController.VoucherEvent) event;

            // The branches are exclusive and checked in this order. A share event only matters
            // when isCanShare is false and isNeedRefresh is true, and then it reloads the list.
            if (voucherEvent.isCanShareEvent()) {
                if(!voucherEvent.isCanShare){
                    if(voucherEvent.isNeedRefresh){
                        // refresh data
                        getPTRCtrl().performRefresh();
                    }
                }
             
            }else if(voucherEvent.isVoucherDataEvent()){
                if(voucherListener != null){
                    // Counts go to the listener before the list itself.
                    voucherListener.updateCounts(voucherEvent.voucherValidCount,voucherEvent.voucherInvalidCount);
                    voucherListener.showVouchers(voucherEvent.vouchers);
                }
            }else if(voucherEvent.isWapurlEvent()){
                if(voucherListener != null){
                	voucherListener.openWapUrl(((VoucherModel) getModel()).mWapurl);
                }
            }else if(voucherEvent.isErrorMessageEvent()){
                if(voucherListener != null){
                    voucherListener.showError(voucherEvent.errorNumber,voucherEvent.errorMessage);
                }
            }

            // Base handling runs after the listener for every VoucherEvent.
            super.onDataChanged(event);
        }
    }

    @Override
    protected void onListViewCreated(View root, Bundle savedInstanceState) {
        //初始化数据默认显示空状态，可以点击刷新重新请求数据
        TipViewBuilder.TipViewParam tipViewParam = new TipViewBuilder.TipViewParam(BNApplication.getInstance().getString(R.string.mine_no_voucher_tips));
        tipViewParam.drawable = BNApplication.getInstance().getResources().getDrawable(R.drawable.tip_empty_ticket);
        // Installed before the first refresh so that an empty first load shows the custom
        // no-voucher message.
        getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, tipViewParam);
        getPTRCtrl().performRefresh();
    }

    @Override
    protected DefaultPageModelCtrl<VoucherModel> createModelCtrl(Uri uri) {
        return new VoucherModel.ModelController(uri);
    }

    protected DefaultPageModelCtrl<VoucherModel> createModelController(
            VoucherModel model) {
        return new VoucherModel.ModelController(model);
    }

    protected VoucherListView createVoucherView() {
        VoucherListView ret = new VoucherListView(this,
                (VoucherModel) getModel());
        Activity activity = checkActivity();
        if (activity != null) {
            // Sets the activity result to OK as soon as the view is built.
            activity.setResult(Activity.RESULT_OK);
        }
        return ret;
    }

    @Override
    protected String getPageName() {
        return "MyVoucher";
    }

    public void openCategoryList(VoucherModel.VoucherMerge item) {
        // A schema URL takes priority. Otherwise the category list opens with the tracked category
        // ids joined by commas, or with an empty category when there are none; for example, ids 3
        // and 17 give category 3,17.
        if (!TextUtils.isEmpty(item.schemaUrl)) {
            UiUtil.redirect(BNApplication.getInstance(), item.schemaUrl);
        } else {
            String category = "";
            if (item.trackCategoryIds != null && item.trackCategoryIds.length > 0) {
                category = joinCategoryIds(item);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("category", category);
            ((BDActivity) getActivity()).startActivity(ValueUtil.createUri(
                    "categorylist", params));
        }

    }

    public void openBranchOfficeList(VoucherModel.VoucherMerge item) {
        // A non-empty schema URL redirects through the URL. Otherwise the branch
        // office list opens with the coupon's money and id.
        if (!TextUtils.isEmpty(item.schemaUrl)) {
            UiUtil.redirect(BNApplication.getInstance(), item.schemaUrl);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("source", "coupon");
            params.put("couponMoney", String.valueOf(item.money));
            params.put("couponId", String.valueOf(item.couponId));
            ((BDActivity) getActivity()).startActivity(ValueUtil
                    .createUri("branchofficelist", params));
        }
    }

    /**
     * The caller must check that trackCategoryIds is non-null; a single id gives a string with no
     * comma.
     */
    private String joinCategoryIds(VoucherModel.VoucherMerge item) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0, n = item.trackCategoryIds.length; i < n; ++i) {
            if (i > 0) {
                ret.append(",");
            }
            ret.append(item.trackCategoryIds[i]);
        }
        return ret.toString();
    }

    public void showUsageInstructions() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", "优惠券使用说明");
        try {
            // Any exception while reading mWapurl shows a toast and skips opening the web page.
            params.put("url", ((VoucherModel) getModel()).mWapurl);
        } catch (Exception e) {
            Toast.makeText(BNApplication.getInstance(), "对不起，暂不能查看", Toast.LENGTH_SHORT).show();
            return;
        }
        ((BDActivity) getActivity()).startActivity(ValueUtil.createUri("innerweb",
                params));
    }

    public void applyMerge(VoucherModel.VoucherMerge merge) {
        // The dialog is shown before the share request starts; cancelling it calls
        // cancelShareRequest on the model controller.
        DialogUtil.showLoadingDialog(getActivity(), false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((VoucherModel.ModelController)getModelCtrl()).cancelShareRequest();
            }
        });
        ((VoucherModel.ModelController) getModelCtrl()).requestShare(merge);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed after super so that a loading dialog left open by applyMerge does not outlive
        // the page.
        DialogUtil.dismissLoadingDialog();
    }

    public void bindVoucher(VoucherModel.Voucher voucher){
    	((VoucherListView)getPageView()).addVoucher(voucher);
    }

    public void setVoucherListener(VoucherListener listener){
        this.voucherListener = listener;
    }

    /**
     * Each method is called only from onDataChanged, one per event kind, except voucher data,
     * which calls updateCounts and then showVouchers.
     */
    interface VoucherListener{
        public void showVouchers(List<VoucherModel.VoucherMerge> vouchers);
        public void showError(int errorNum,String errorTip);
        public void updateCounts(int validVoucherCount,int invalidVoucherCount);
        public void openWapUrl(String url);
    }

    /**
     * Lets outside code reload the list through the same pull-to-refresh path as a user pull.
     */
    public void performRefresh(){
        getPTRCtrl().performRefresh();
    }
}
