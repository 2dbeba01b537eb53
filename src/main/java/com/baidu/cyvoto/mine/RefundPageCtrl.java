/*
 * Controls the refund screen. When the view is created it fills the tips banner from the launching
 * intent's query parameters and starts loading data through a RefundModel.ModelController, and it
 * cancels loading in onStop. The page view calls submitRefund, uploadCertificates and
 * refreshCouponCode, which copy form values into the shared RefundModel and ask the controller to
 * submit, query or cancel a query. Results come back as RefundEvent instances in onDataChanged,
 * which closes the screen on success, shows failures as toasts, or binds coupon codes, reasons and
 * budget tips to the page. The model and page view are cast to the refund types everywhere, so
 * both must be those types.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class RefundPageCtrl extends DefaultPageCtrl {

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // Wraps an existing model instead of building one from a Uri; the cast requires the
        // framework to pass a RefundModel.
        return createRefundModelCtrl((RefundModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createRefundPageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_refund);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPaymentTips();
        // showPaymentTips runs first, so the order id from the Uri is already stored in the model
        // when loading begins.
        getModelCtrl().startLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending loads are cancelled when the screen stops; in this class loading restarts only
        // from onViewCreated or a tip view event.
        getModelCtrl().cancelLoad();
    }

    protected RefundPage createRefundPageView() {
        return new RefundPage(this, (RefundModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "Refund";
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        super.handleTipViewEvent(type);
        // Every tip view event requests the data again, after the superclass has handled the
        // event.
        getModelCtrl().startLoad();
    }

    @Override
    protected DefaultPageModelCtrl<RefundModel> createModelCtrl(Uri uri) {
        // Builds the controller from the launch Uri rather than from an existing model.
        return new RefundModel.ModelController(uri);
    }

    protected DefaultPageModelCtrl<RefundModel> createRefundModelCtrl(RefundModel refundModel) {
        return new RefundModel.ModelController(refundModel);
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        if (event instanceof RefundModel.ModelController.RefundEvent) {
            RefundModel.ModelController.RefundEvent evt = (RefundModel.ModelController.RefundEvent) event;
            if (evt.isSubmitEvent()) {
                if (evt.isSubmit) {
                    // An empty applies list counts as success: RESULT_OK is set before closing so
                    // the caller receives it. Otherwise only the first entry's reason is shown, so
                    // two failed applies still produce a single toast.
                    if( ((RefundModel) getModel()).mRefundApplyData.getApplies().size() == 0){
                        getActivity().setResult(Activity.RESULT_OK);
                        back();
                        Toast.makeText(getActivity(),"退款申请已提交，请耐心等待审核，2-5个工作日内完成",
                                Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(BNApplication.getInstance(), "退款申请失败："+((RefundModel.RefundApply) ((RefundModel) getModel()).mRefundApplyData.getApplies().get(0)).reason,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The submission itself failed (isSubmit is false), so a short generic failure
                    // toast is shown.
                    Toast.makeText(getActivity(), "退款申请失败",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (evt.isConsumeCodeEvent()) {
                // Coupon codes are bound only when the query succeeded and returned at least one
                // certificate. The reasons and budget tips below are bound whenever coupon data
                // exists, even if isConsumeCodeGot is false.
                if (evt.isConsumeCodeGot
                        && ((RefundModel) getModel()).mCouponCodeData != null
                        && ((RefundModel) getModel()).mCouponCodeData.getCertificateCount() > 0) {
                    ((RefundPage) getPageView()).bindCouponCodes(((RefundModel) getModel()).mCouponCodeData);
                }
                if (((RefundModel) getModel()).mCouponCodeData != null) {
                    ((RefundPage) getPageView()).bindReasons(((RefundModel) getModel()).mCouponCodeData.refundReason);
                    ((RefundPage) getPageView()).updateBudgetTips(((RefundModel) getModel()).mCouponCodeData.refundBudgetDesc);
                }
            } 
            // Only refund events reach the superclass handler, and only after the page has been
            // updated.
            super.onDataChanged(event);
        }
    }

    /**
     * 读取订单号，检测是否有使用钱包，如果有，则展示提示文字，否则展示默认提示
     */
    private void showPaymentTips() {
        boolean showDefault = true;
        // With no launch Uri, no order id is stored and the default tips are shown.
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            ((RefundModel) getModel()).mOrderId = uri.getQueryParameter("orderId");
            // An empty order id only triggers a toast; loading still goes ahead.
            if (TextUtils.isEmpty(((RefundModel) getModel()).mOrderId)) {
                Toast.makeText(BNApplication.getInstance(), "订单号为空", Toast.LENGTH_SHORT).show();
            }
            String balanceMoney = uri.getQueryParameter("balanceMoney");
            String redPacketMoney = uri.getQueryParameter("redPacketMoney");
            String crowdFundingMoney = uri.getQueryParameter("crowdFundingMoney");
            String money = uri.getQueryParameter("money");
            StringBuilder sb = new StringBuilder();
            try {
                // The payment tip needs a positive total plus at least one positive balance, red
                // packet or crowd funding amount. For example, money=100, balanceMoney=0 and
                // redPacketMoney=20 shows it. A parse exception is swallowed, which leaves the
                // builder empty.
                if (isPositiveInteger(money) && (isPositiveInteger(balanceMoney) || isPositiveInteger(redPacketMoney)
                        || isPositiveInteger(crowdFundingMoney))) {
                    sb.append(BNApplication.getInstance().getString(R.string.mine_refund_tips_payment));
                }
            } catch (Exception e) {//解析异常
            }

            if (getPageView() != null) {
                // A non-empty builder gets the prefix and replaces the default tips; an empty one
                // leaves showDefault true.
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.insert(0, "温馨提示: ");
                    ((RefundPage) getPageView()).showRefundTips(sb.toString());
                    showDefault = false;
                }
            }
        }
        // Reached when there was no Uri, no qualifying amount, or no page view when the custom tip
        // was checked.
        if (showDefault) {
            if (getPageView() != null) {
                ((RefundPage) getPageView()).showRefundTips(
                        BNApplication.getInstance().getString(R.string.mine_refund_tips_default));
            }
        }
    }

    private boolean isPositiveInteger(String number) {
        // Null or empty strings are rejected before parsing, and a value parsing to 0 or less
        // gives false, so "0" is not positive.
        return !TextUtils.isEmpty(number) && ValueUtil.string2Integer(number, 0) > 0;
    }

    /**
     * 提交退款申请
     */
    public void submitRefund() {
        ((RefundModel) getModel()).mCertificates = ((RefundPage) getPageView()).buildCertificatesJson();
        ((RefundModel) getModel()).mReason = TextUtils.isEmpty(((RefundPage) getPageView()).getReason())?"7":((RefundPage) getPageView()).getReason();
        ((RefundModel) getModel()).mReasonDetail = ((RefundPage) getPageView()).getOtherReasonText();
        ((RefundModel.ModelController) getModelCtrl()).submitRefund();
    }

    /**
     * 根据凭证查询退款信息
     */
    public void uploadCertificates() {
        ((RefundModel.ModelController) getModelCtrl()).queryRefundInfo(((RefundPage) getPageView()).buildCertificatesJson());
    }

    /**
     * 取消查询退款信息
     */
    public void refreshCouponCode() {
        ((RefundModel.ModelController) getModelCtrl()).cancelRefundInfoQuery();
    }
}
