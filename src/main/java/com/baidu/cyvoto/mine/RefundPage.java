/*
 * Renders a refund request screen: the coupons that can still be refunded (as checkboxes), a
 * breakdown of the amounts to be returned, optional budget and expired-money notes, a list of
 * refund reasons, and a submit button. Once bindCouponCodes has built the coupon checkboxes,
 * toggling one stores the previous state and asks RefundPageCtrl to upload the new selection. The
 * query result comes back through updateView(event), which either rebinds the amounts through
 * bindRefundInfo or flips the checkbox back. updateBudgetTips, bindCouponCodes, bindReasons and
 * bindRefundInfo all read and set the same divider and container visibilities, so the order they
 * run in affects which separators appear. Submit checks that a coupon, a reason and the network
 * are present, may show a confirmation dialog, and then calls controller.submitRefund; public
 * getters expose the chosen reasons, the free-text reason and the selected-coupon JSON.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.CreditPaySubChannelInfo;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * 申请退款View
 */
public class RefundPage extends PageView<RefundModel> implements DialogInterface.OnCancelListener {

    /**
     * Every view field below is assigned only in initViews, so the bind and update methods must
     * not run before onCreateView.
     */
    private TextView refundTipsText;
    private View refundTipsDivider;
    private View refundTipsMargin;
    private LinearLayout consumeCodeContainer;
    private TextView refundTotalPriceText;
    private TextView refundPriceText;
    private TextView luckyMoneyText;
    private TextView balanceText;
    private TextView expiredLuckyMoneyText;
    private TextView crowdFundingText;
    private View luckyMoneyContainer;
    private View balanceContainer;
    private View crowdFundingContainer;
    private TextView refundWayText;

    private View priceContainer;//价格容器
    private View creditContainer;//信用支付容器
    private TextView refundCreditMoneyText;//信用支付退款金额
    /**
     * Set only by bindRefundInfo, and only when the query result carries a non-empty credit
     * amount.
     */
    private long refundCreditMoney;//信用支付金额

    private View expiredMoneyContainer;//失效金额的容器 包括过期懒钱和过期代金券
    private View expiredLuckyMoneyContainer;//失期懒钱
    private View expiredVoucherContainer;//过期代金券金额
    private TextView expiredVoucherText;//过期金额的显示
    private View expiredVoucherDivider;

    private LinearLayout reasonContainer;
    private EditText reasonContentEdit;
    private View reasonContentContainer;
    private CheckBox otherReasonCheckBox;
    private Button submitButton;
    private View budgetTopDivider;
    private View budgetContainer;
    private TextView budgetTipsText;
    private View expiredMoneyTopDivider;
    private View reasonTopDivider;
    private LoadingDialog loadingDialog;
    private RefundPageCtrl controller;
    /**
     * These amounts start from bindCouponCodes and are replaced after each successful query by
     * bindRefundInfo. The shown total is refundMoney + luckyMoneyAmount + balanceAmount +
     * crowdFundingAmount; expired amounts are displayed but never added to it.
     */
    private long refundMoney;//退款金额
    private long luckyMoneyAmount;//可退懒钱金额
    private long expiredLuckyMoneyAmount;//失效懒钱金额
    private long balanceAmount;//余额金额
    private long crowdFundingAmount;//全民砍可退金额
    /**
     * The default of 1 holds only until bindCouponCodes overwrites it with the certificate count
     * (and, for the next field, the refundable-certificate count).
     */
    private int couponRefundType = 1;
    private int couponRefundSubType = 1;
    /**
     * Read by bindRefundInfo to decide whether the expired-money block stays visible, but written
     * only by bindCouponCodes.
     */
    private long expiredVoucherAmount = 0;//过期券金额

    /**
     * The controller is cast to RefundPageCtrl here, so any other PageCtrl type fails at
     * construction. The model argument is not stored; the model is always fetched again through
     * the controller.
     */
    public RefundPage(PageCtrl<RefundModel, ?> ctrl, RefundModel model) {
        super(ctrl);
        this.controller = (RefundPageCtrl) ctrl;
        // Created here even though it is declared further down, because bindCouponCodes and the
        // count helpers use it without a null check.
        couponCheckBoxes = new ArrayList<CheckBox>();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.mine_refund_fragment, null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        refundTipsText = (TextView) contentView.findViewById(R.id.refund_tips);
        refundTipsDivider = contentView.findViewById(R.id.refund_tips_divider_line);
        refundTipsMargin = contentView.findViewById(R.id.refund_tips_margin);
        consumeCodeContainer = (LinearLayout) contentView.findViewById(R.id.consume_code_container);
        priceContainer = contentView.findViewById(R.id.price_container);
        refundPriceText = (TextView) contentView.findViewById(R.id.refund_price);
        refundTotalPriceText = (TextView) contentView.findViewById(R.id.refund_total_price);
        luckyMoneyText = (TextView) contentView.findViewById(R.id.refund_lucky_money);
        balanceText = (TextView) contentView.findViewById(R.id.refund_balance);
        expiredLuckyMoneyText = (TextView) contentView.findViewById(R.id.refund_lucky_money_expired);
        crowdFundingText = (TextView) contentView.findViewById(R.id.refund_crowd_funding);
        luckyMoneyContainer = contentView.findViewById(R.id.lucky_money_container);
        balanceContainer = contentView.findViewById(R.id.balance_container);
        crowdFundingContainer = contentView.findViewById(R.id.crowd_funding_container);
        refundWayText = (TextView) contentView.findViewById(R.id.refund_way);
        creditContainer = contentView.findViewById(R.id.credit_container);
        refundCreditMoneyText = (TextView) contentView.findViewById(R.id.refund_credit_money);
        expiredMoneyContainer = contentView.findViewById(R.id.expired_money_container);
        expiredLuckyMoneyContainer = contentView.findViewById(R.id.expired_lucky_money_container);
        expiredVoucherContainer = contentView.findViewById(R.id.expired_voucher_container);
        expiredVoucherText = (TextView) contentView.findViewById(R.id.refund_voucher_expired);
        expiredVoucherDivider = contentView.findViewById(R.id.expired_voucher_divide_line);
        reasonContainer = (LinearLayout) contentView.findViewById(R.id.reason_container);
        reasonContentEdit = (EditText) contentView.findViewById(R.id.reason_content);
        reasonContentContainer = contentView.findViewById(R.id.reason_content_container);
        submitButton = (Button) contentView.findViewById(R.id.submit_btn);
        // The click handler runs checks in a fixed order and shows only the first problem: no
        // coupon checked, then no reason checked, then no network. Only when all three pass does
        // it go on to submit.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event fires on every tap, before validation. The credit-specific
                // event fires only when bindCouponCodes has flagged the model as a credit refund.
                MineStatistics.onEvent("Paid_Orderdetails_SHQRefund",R.string.Paid_Orderdetails_SHQRefund);
                if (((RefundModel) controller.getModel()).isRefundUseCredit) {
                    MineStatistics.onEvent("gerenzhongxin_tuikuan", R.string.tag_credit_refund_click);
                }
                if (noCouponChecked()) {
                    DialogUtil.showDialog(getActivity(), "", "请至少选择一个糯米券", null);
                } else if (noReasonChecked()) {
                    UiUtil.showToast(R.string.mine_refund_reason_tips);
                } else if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
                    Toast toast = Toast.makeText(BNApplication.getInstance(), "网络不给力哦\n再试试吧", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Picks the confirmation text from the coupon-code data first and falls back
                    // to the refund-query data. If both are empty or missing, the text stays null
                    // and the refund is submitted with no dialog.
                    String toast = null;
                    //退款确认文案，优先取券码数据中的
                    if (((RefundModel) controller.getModel()).mCouponCodeData!= null && !ValueUtil.isEmpty(((RefundModel) controller.getModel()).mCouponCodeData.refundApplyToastDesc)) {
                        toast = ((RefundModel) controller.getModel()).mCouponCodeData.refundApplyToastDesc;
                    } else if (((RefundModel) controller.getModel()).mRefundQueryData != null && !ValueUtil.isEmpty(((RefundModel) controller.getModel()).mRefundQueryData.refundApplyToastDesc)) {
                        toast = ((RefundModel) controller.getModel()).mRefundQueryData.refundApplyToastDesc;
                    }
                    // The dialog also needs a live Activity. If the page is detached, submission
                    // goes straight through, just as it does when there is no text.
                    Activity activity = getActivity();
                    if (!ValueUtil.isEmpty(toast) && null != activity) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(true);
                        builder.setMessage(toast);
                        // Cancel does nothing, so the button stays enabled and the user can tap
                        // again.
                        builder.setNegativeButton(R.string.refund_apply_cancel, null);
                        builder.setNeutralButton(R.string.refund_apply_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                controller.submitRefund();
                                // The button is disabled only after submitRefund has been called.
                                // It is enabled again on the next updateView(event), whatever
                                // event that is.
                                submitButton.setEnabled(false);
                            }
                        });
                        builder.create().show();
                    } else {
                        controller.submitRefund();
                        submitButton.setEnabled(false);
                    }
                }
            }
        });
        budgetTopDivider = contentView.findViewById(R.id.refund_budget_container_top_devider);
        budgetContainer = contentView.findViewById(R.id.refund_budget_container);
        budgetTipsText = (TextView) contentView.findViewById(R.id.refund_budget_tips);
        expiredMoneyTopDivider = contentView.findViewById(R.id.expired_money_container_top_devider);
        reasonTopDivider = contentView.findViewById(R.id.refund_reason_top_devider);
    }

    /**
     * An empty or null text hides the budget block and shows both the reason and expired-money top
     * dividers. Otherwise the budget block is shown, and the two checks below keep two separators
     * from stacking.
     */
    protected void updateBudgetTips(String budgetTipsText) {
        if (ValueUtil.isEmpty(budgetTipsText)) {
            budgetTopDivider.setVisibility(View.GONE);
            budgetContainer.setVisibility(View.GONE);
            reasonTopDivider.setVisibility(View.VISIBLE);
            expiredMoneyTopDivider.setVisibility(View.VISIBLE);
        } else {
            budgetTopDivider.setVisibility(View.VISIBLE);
            budgetContainer.setVisibility(View.VISIBLE);
            this.budgetTipsText.setText(budgetTipsText);
            // With no expired-money block, the budget block sits directly above the reasons, so
            // the reason divider is hidden. With one, the expired-money block loses its own top
            // divider instead.
            if (expiredMoneyContainer.getVisibility() != View.VISIBLE) {
                reasonTopDivider.setVisibility(View.GONE);
            } else {
                expiredMoneyTopDivider.setVisibility(View.GONE);
                reasonTopDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These lifecycle and state hooks do nothing. Checkbox choices, amounts and typed reason text
     * are not written to or read from the bundle here.
     */
    @Override
    protected void onDestroyView() {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void updateView() {

    }

    /**
     * Handles model change events; of these, only query events of RefundEvent type lead to a UI
     * update.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // This runs before the null and type checks, so any event, even an unrelated one,
        // re-enables a submit button that was disabled after submitting.
        submitButton.setEnabled(true);
        if (null == event) {
            return;
        }
        if (event instanceof RefundModel.ModelController.RefundEvent) {
            RefundModel.ModelController.RefundEvent e = (RefundModel.ModelController.RefundEvent) event;
            /** 查询退款结果 */
            if (e.isQueryEvent()) {
                if (e.isQuerySucceed) {
                    // On success, the amounts are rebound from the query data first. Then the
                    // budget note is updated, the pending toggle is cleared so a later cancel
                    // cannot revert it, and the current selection is recorded as the confirmed
                    // one.
                    bindRefundInfo(((RefundModel) getController().getModel()).mRefundQueryData);
                    updateBudgetTips(((RefundModel) getController().getModel()).mRefundQueryData.refundBudgetDesc);
                    pendingCheckIndex = -1;
                    dismissLoading();
                    // This snapshot is taken after binding, so the checkbox listener will skip
                    // uploading again while the selection still matches it.
                    lastCertificatesJson = buildCertificatesJson();
                } else {
                    // On failure, the checkbox the user just toggled goes back to its earlier
                    // state before the toast, so the checks on screen match the amounts on screen.
                    restorePendingCheckBox();
                    UiUtil.showToast(BNApplication.instance().getString(R.string.mine_refund_query_failed));
                    dismissLoading();
                }
            }
        }
    }

    /**
     * Holds the coupon checkboxes in the same order as the checkboxes in consumeCodeContainer; the
     * divider views between them are not in this list.
     */
    private List<CheckBox> couponCheckBoxes;//当前勾选的糯米券
    /**
     * An index of -1 means no toggle is waiting for a query result. Otherwise it is the position
     * in couponCheckBoxes of the box whose change is being verified.
     */
    private int pendingCheckIndex = -1;
    /**
     * The checked state the pending box had before the user toggled it; restorePendingCheckBox
     * puts it back.
     */
    private boolean pendingCheckedState = false;
    /**
     * JSON of the coupon selection as of the last successful query. It is reset to an empty string
     * when every coupon is unchecked, so any later check differs from it and triggers an upload.
     */
    private String lastCertificatesJson = "";
    /**
     * Keyed by the index in the full certificate list, not in the filtered checkbox list, and set
     * only for entries with a non-empty id.
     */
    private Map<Integer,Boolean> codeValidMap = new HashMap<Integer,Boolean>();

    /**
     * Rebuilds the coupon list and sets the first amounts from the coupon data. It also decides
     * whether this is a credit refund and records that on the model, which the submit handler
     * reads.
     */
    public void bindCouponCodes(final RefundModel.CouponCodeData codes) {

        // Both the views and the list are cleared so that binding again does not leave duplicate
        // checkboxes or stale entries in couponCheckBoxes.
        consumeCodeContainer.removeAllViews();
        couponCheckBoxes.clear();
        refundMoney = codes.getPayMoney();
        expiredVoucherAmount = codes.getGiftCardMoney();
        couponRefundType = codes.getCertificateCount();
        couponRefundSubType = codes.getRefundableCertificateCount();
        // Only the first sub-channel entry is checked. A credit refund needs that entry's
        // paySubChannel to equal the credit constant; every other case, including an empty array,
        // shows the normal price block.
        if (codes.paySubChannelInfo != null && codes.paySubChannelInfo.length > 0) {
            CreditPaySubChannelInfo info = codes.paySubChannelInfo[0];
            if (!TextUtils.isEmpty(info.paySubChannel)    // 包含子渠道信息
                    && info.paySubChannel.equals("BAIFUBAO_CREDIT")) {// 信用支付
                creditContainer.setVisibility(View.VISIBLE);
                // When mutex is 1, the normal price block is hidden and only the credit block
                // remains; otherwise both are shown.
                if (codes.mutex == 1) {
                    priceContainer.setVisibility(View.GONE);
                } else {
                    priceContainer.setVisibility(View.VISIBLE);
                }
                refundCreditMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(info.payAmount, 1.0f, 0.4f, null, null));

                ((RefundModel) controller.getModel()).isRefundUseCredit = true;
            } else {
                creditContainer.setVisibility(View.GONE);
                priceContainer.setVisibility(View.VISIBLE);

                ((RefundModel) controller.getModel()).isRefundUseCredit = false;
            }

        } else {
            creditContainer.setVisibility(View.GONE);
            priceContainer.setVisibility(View.VISIBLE);

            ((RefundModel) controller.getModel()).isRefundUseCredit = false;

        }

        // Without red-packet info, the lucky-money and balance rows are hidden and their amount
        // fields keep whatever values they held before.
        if(codes.refundRedPacketInfo == null) {
            luckyMoneyContainer.setVisibility(View.GONE);
            balanceContainer.setVisibility(View.GONE);
        }
        else {
            luckyMoneyAmount = codes.getHbMoneyAvailable();
            balanceAmount = codes.getHbBalanceMoney();
            expiredLuckyMoneyAmount = codes.getHbMoneyExpired();
            // This only hides rows, never shows them again; bindRefundInfo later sets visibility
            // in both directions.
            if (luckyMoneyAmount == 0) {
                luckyMoneyContainer.setVisibility(View.GONE);
            }
            if (balanceAmount == 0) {
                balanceContainer.setVisibility(View.GONE);
            }

            setExpiredLuckyMoneyVisibility(expiredLuckyMoneyAmount > 0 ? View.VISIBLE : View.GONE);
        }
        crowdFundingAmount = codes.getRefundCrowdFundingMoney();
        if (crowdFundingAmount == 0) {
            crowdFundingContainer.setVisibility(View.GONE);
        }

        // Any exception thrown while showing the expired voucher amount is swallowed, so the rest
        // of the binding still runs.
        try {
            if (expiredVoucherAmount > 0) {
                expiredVoucherContainer.setVisibility(View.VISIBLE);
                expiredVoucherText.setText(OrderUtils.buildPriceSpanWithUnit(expiredVoucherAmount, 1.0f, 0.4f, null, null));
            } else {
                expiredVoucherContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        //如果失效金额都为0，需要隐藏失效金额容器
        if (expiredLuckyMoneyAmount > 0 || expiredVoucherAmount > 0) {
            // The expired-money block shows when either expired amount is above zero. Its top
            // divider is hidden when the budget block is already visible above it, and the reason
            // divider is always shown below it.
            expiredMoneyContainer.setVisibility(View.VISIBLE);
            if (budgetContainer.getVisibility() != View.VISIBLE) {
                expiredMoneyTopDivider.setVisibility(View.VISIBLE);
            } else {
                expiredMoneyTopDivider.setVisibility(View.GONE);
            }
            reasonTopDivider.setVisibility(View.VISIBLE);
        } else {
            expiredMoneyContainer.setVisibility(View.GONE);
            if (budgetContainer.getVisibility() != View.VISIBLE) {
                reasonTopDivider.setVisibility(View.VISIBLE);
            } else {
                reasonTopDivider.setVisibility(View.GONE);
            }
        }

        //判断是否有过期的金额，如果同时有过期的懒钱和过期券就显示分割线
        if (expiredLuckyMoneyAmount > 0 && expiredVoucherAmount > 0) {
            // The divider between the two expired rows appears only when both rows are visible.
            expiredVoucherDivider.setVisibility(View.VISIBLE);
        } else {
            expiredVoucherDivider.setVisibility(View.GONE);
        }

        /**
         * 筛选出可退款的券
         */
        List<RefundModel.ConsumeCode> tempCodes = new ArrayList<RefundModel.ConsumeCode>();
        // Goes through every certificate and keeps a code only if it is non-null, has a non-empty
        // status other than "2", and has a non-empty refundStatus other than "1", "2" or "3".
        for (int i=0,size=codes.getCertificates().size(); i<size; i++) {
            RefundModel.ConsumeCode code = (RefundModel.ConsumeCode) codes.getCertificates().get(i);
            if(code != null) {
                if(!ValueUtil.isEmpty(code.id)) {
                    codeValidMap.put(i,true);
                }
            }
            if (code != null && !TextUtils.isEmpty(code.status)
                    && !"2".equalsIgnoreCase(code.status)
                    && !TextUtils.isEmpty(code.refundStatus)
                    && !"1".equalsIgnoreCase(code.refundStatus)
                    && !"2".equalsIgnoreCase(code.refundStatus)
                    && !"3".equalsIgnoreCase(code.refundStatus)) {
                tempCodes.add(code);

            }
        }
        // Labels are numbered by position in the filtered list, so with five certificates of which
        // three pass, the labels run 1 to 3.
        int num = 1;
        for (int i = 0;i<tempCodes.size();i++) {
            RefundModel.ConsumeCode code = tempCodes.get(i);
            // Each kept coupon starts out checked, so the amounts bound below match a selection of
            // every refundable coupon.
            CheckBox checkBox = (CheckBox) LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.mine_refund_checkbox, null);
            checkBox.setChecked(true);
            checkBox.setMinHeight(UiUtil.dip2px(BNApplication.instance(),42));
            // Codes with type "2" and subType "1" show only the numbered label. All others add the
            // formatted code, for example "...2:  1234  5678".
            if ("2".equalsIgnoreCase(code.type) && "1".equalsIgnoreCase(code.subType)) {
                checkBox.setText("糯米券" + num);
                num++;
            } else {
                checkBox.setText("糯米券" + num +":  "+ formatCouponCode(code.code));
                num ++;
            }

            //选择某个糯米券以后更新价格
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When every coupon is unchecked, all amounts are shown as zero and nothing is
                    // uploaded. Otherwise, if the selection JSON differs from the last confirmed
                    // one, the toggle is recorded and the new selection is uploaded for a fresh
                    // quote.
                    if (countCheckedCoupons() == 0) {
                        lastCertificatesJson = "";
                        refundTotalPriceText.setText(OrderUtils.buildPriceSpanWithUnit(0, 1.0f, 0.4f, null, null));
                        refundPriceText.setText(OrderUtils.buildPriceSpanWithUnit(0, 1.0f, 0.4f, null, null));
                        luckyMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(0, 1.0f, 0.4f, null, null));
                        balanceText.setText(OrderUtils.buildPriceSpanWithUnit(0, 1.0f, 0.4f, null, null));
                        expiredLuckyMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(0, 1.0f, 0.4f, null, null));
                        refundCreditMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(0, 1.0f, 0.4f, null, null));
                        crowdFundingText.setText(OrderUtils.buildPriceSpanWithUnit(0, 1.0f, 0.4f, null, null));
                    } else {
                        String newJson = buildCertificatesJson();
                        if (!lastCertificatesJson.equals(newJson)) {
                            for (int i = 0;i<couponCheckBoxes.size();i++) {
                                CheckBox box = couponCheckBoxes.get(i);
                                if (buttonView == box) {
                                    // The earlier state is the inverse of the new one. If the
                                    // upload fails or the loading dialog is cancelled,
                                    // restorePendingCheckBox uses it to undo the user's tap.
                                    pendingCheckIndex = i;
                                    pendingCheckedState = !isChecked;
                                    break;
                                }
                            }
                            // The loading dialog blocks further taps while RefundPageCtrl uploads,
                            // until updateView or onCancel closes the round trip.
                            showLoading();
                            ((RefundPageCtrl) getController()).uploadCertificates();
                            return;
                        }

                    }
                }
            });
            // The ConsumeCode is stored as the tag, and buildCertificatesJson reads its id back
            // from here.
            checkBox.setTag(code);
            consumeCodeContainer.addView(checkBox);
            couponCheckBoxes.add(checkBox);
            // A divider is added between checkboxes, never after the last one, so N coupons give
            // 2N-1 child views.
            if (i == tempCodes.size() - 1) {
                break;
            } else {
                consumeCodeContainer.addView(createDividerView());
            }
        }

        // Example: refundMoney 1000, luckyMoneyAmount 200, balanceAmount 50 and crowdFundingAmount
        // 0 give a total of 1250. The expired amounts are shown separately and are not added.
        if (couponCheckBoxes.size() > 0) {
            refundTotalPriceText.setText(OrderUtils.buildPriceSpanWithUnit(refundMoney + luckyMoneyAmount + balanceAmount + crowdFundingAmount, 1.0f, 0.4f, null, null));
            refundPriceText.setText(OrderUtils.buildPriceSpanWithUnit(refundMoney, 1.0f, 0.4f, null, null));
            luckyMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(luckyMoneyAmount, 1.0f, 0.4f, null, null));
            balanceText.setText(OrderUtils.buildPriceSpanWithUnit(balanceAmount, 1.0f, 0.4f, null, null));
            expiredLuckyMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(expiredLuckyMoneyAmount, 1.0f, 0.4f, null, null));
            crowdFundingText.setText(OrderUtils.buildPriceSpanWithUnit(crowdFundingAmount, 1.0f, 0.4f, null, null));
            refundWayText.setText(codes.refundWay);
        } else {
            // With no refundable coupons, the price line shows a message in place of an amount,
            // and the other amount texts are not set.
            refundPriceText.setText("对不起，没有可退款糯米券");
            refundPriceText.setTextColor(BNApplication.instance().getResources().getColor(R.color.mine_black3));
        }
    }

    /**
     * Each valid reason becomes a checkbox tagged with its reasonId. The last one added is treated
     * as the free-text "other" reason, and its toggle enables and shows the text box.
     */
    public void bindReasons(RefundModel.RefundReson[] reasons) {
        reasonContainer.removeAllViews();
        if (null != reasons) {
            for (int i=0; i<reasons.length; i++) {
                // Null entries and entries that fail isValid are skipped, so the "other" checkbox
                // is the last valid reason, not necessarily the last array element.
                if(reasons[i] != null && reasons[i].isValid()){
                    CheckBox checkBox = (CheckBox) LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.mine_refund_checkbox, null);
                    checkBox.setText(reasons[i].reasonText);
                    checkBox.setTag(reasons[i].reasonId);
                    checkBox.setPadding(0, UiUtil.dip2px(BNApplication.instance(),11), 0, UiUtil.dip2px(BNApplication.instance(),6.5f));
                    checkBox.setTextSize(15);
                    reasonContainer.addView(checkBox);
                    //宽度设为MATCH_PARENT
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                    // addView has already given the child LinearLayout params, so the width can be
                    // widened to MATCH_PARENT afterwards.
                    if (null != params) {
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        checkBox.setLayoutParams(params);
                    }
                }
            }
            int size = reasonContainer.getChildCount();
            if(size > 0){
                // Only this checkbox gets a listener; checking any other reason leaves the text
                // box hidden and disabled.
                otherReasonCheckBox = (CheckBox) reasonContainer.getChildAt(size - 1);
                otherReasonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        reasonContentEdit.setEnabled(isChecked);
                        reasonContentContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }
        // Uses the same divider rule as updateBudgetTips, so the result is the same whichever of
        // the two runs last.
        if (budgetContainer.getVisibility() != View.VISIBLE) {
            reasonTopDivider.setVisibility(View.VISIBLE);
        } else {
            if (expiredMoneyContainer.getVisibility() != View.VISIBLE) {
                reasonTopDivider.setVisibility(View.GONE);
            } else {
                reasonTopDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies a refund quote from a successful query. Unlike bindCouponCodes, it sets each row's
     * visibility both ways, because a new selection can make a zero amount non-zero or the
     * reverse.
     */
    public void bindRefundInfo(RefundModel.RefundInfoBean refundInfo) {
        if (null != refundInfo) {
            // Unparsable or missing values become 0 rather than throwing.
            refundMoney = OrderUtils.parseLongOrDefault(refundInfo.refundMoney, 0);
            refundPriceText.setText(OrderUtils.buildPriceSpanWithUnit(refundMoney, 1.0f, 0.4f, null, null));
            // An empty crowd-funding value keeps the previous amount instead of resetting it to
            // zero.
            if (!TextUtils.isEmpty(refundInfo.refundCrowdFundingMoney)) {
                crowdFundingAmount = OrderUtils.parseLongOrDefault(refundInfo.refundCrowdFundingMoney, 0);
            }
            // The credit amount and the mutex choice of price block are updated only when the
            // result includes a credit amount; otherwise the last values stay.
            if (!TextUtils.isEmpty(refundInfo.refundCreditMoney)) {
                refundCreditMoney = OrderUtils.parseLongOrDefault(refundInfo.refundCreditMoney, 0);
                refundCreditMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(refundCreditMoney, 1.0f, 0.4f, null, null));
                if (refundInfo.mutex == 1) {
                    priceContainer.setVisibility(View.GONE);
                } else {
                    priceContainer.setVisibility(View.VISIBLE);
                }
            }
            // Without red-packet info, all three red-packet amounts are reset to zero, and the
            // total becomes refundMoney alone; crowd funding is left out of the total in this
            // case.
            if (refundInfo.refundRedPacketInfo == null) {
                luckyMoneyAmount = 0;
                expiredLuckyMoneyAmount = 0;
                balanceAmount = 0;
                refundTotalPriceText.setText(OrderUtils.buildPriceSpanWithUnit(refundMoney, 1.0f, 0.4f, null, null));
            } else {
                luckyMoneyAmount = OrderUtils.parseLongOrDefault(refundInfo.refundRedPacketInfo.hbMoneyAvailable, 0);
                expiredLuckyMoneyAmount = OrderUtils.parseLongOrDefault(refundInfo.refundRedPacketInfo.hbMoneyExpired, 0);
                balanceAmount = OrderUtils.parseLongOrDefault(refundInfo.refundRedPacketInfo.hbBalanceMoney, 0);
                refundTotalPriceText.setText(OrderUtils.buildPriceSpanWithUnit(refundMoney + luckyMoneyAmount + balanceAmount + crowdFundingAmount, 1.0f, 0.4f, null, null));
            }
            luckyMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(luckyMoneyAmount, 1.0f, 0.4f, null, null));
            balanceText.setText(OrderUtils.buildPriceSpanWithUnit(balanceAmount, 1.0f, 0.4f, null, null));
            expiredLuckyMoneyText.setText(OrderUtils.buildPriceSpanWithUnit(expiredLuckyMoneyAmount, 1.0f, 0.4f, null, null));
            crowdFundingText.setText(OrderUtils.buildPriceSpanWithUnit(crowdFundingAmount, 1.0f, 0.4f, null, null));

            if (luckyMoneyAmount == 0) {
                luckyMoneyContainer.setVisibility(View.GONE);
            } else {
                luckyMoneyContainer.setVisibility(View.VISIBLE);
            }
            if (balanceAmount == 0) {
                balanceContainer.setVisibility(View.GONE);
            } else {
                balanceContainer.setVisibility(View.VISIBLE);
            }
            setExpiredLuckyMoneyVisibility(expiredLuckyMoneyAmount > 0 ? View.VISIBLE : View.GONE);

            if (crowdFundingAmount == 0) {
                crowdFundingContainer.setVisibility(View.GONE);
            } else {
                crowdFundingContainer.setVisibility(View.VISIBLE);
            }

            //如果失效金额都为0，需要隐藏失效金额容器
            if (expiredLuckyMoneyAmount > 0 || expiredVoucherAmount > 0) {
                // expiredVoucherAmount is not part of the quote, so the value from bindCouponCodes
                // can still keep this block visible when expired lucky money drops to zero.
                expiredMoneyContainer.setVisibility(View.VISIBLE);
                if (budgetContainer.getVisibility() != View.VISIBLE) {
                    expiredMoneyTopDivider.setVisibility(View.VISIBLE);
                } else {
                    expiredMoneyTopDivider.setVisibility(View.GONE);
                }
                reasonTopDivider.setVisibility(View.VISIBLE);
            } else {
                expiredMoneyContainer.setVisibility(View.GONE);
                if (budgetContainer.getVisibility() != View.VISIBLE) {
                    reasonTopDivider.setVisibility(View.VISIBLE);
                } else {
                    reasonTopDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The dialog is created once, on first use, and reused after that. If no Activity is attached,
     * nothing is shown and the pending toggle simply waits for updateView.
     */
    private synchronized void showLoading() {
        if (null == loadingDialog) {
            Activity activity = getActivity();
            if (null != activity) {
                loadingDialog = UiUtil.createLoadingDialog(activity);
                // Touching outside does not cancel the dialog. Any other cancel goes to onCancel
                // on this page.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(this);
            }
        }
        if (null != loadingDialog) {
            loadingDialog.show();
        }
    }

    /**
     * This only dismisses the dialog; it is not cleared, so showLoading reuses the same instance.
     */
    private synchronized void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A cancelled load asks the controller to refresh the coupon codes and then reverts the toggle
     * that started the upload.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ((RefundPageCtrl) getController()).refreshCouponCode();
        restorePendingCheckBox();
    }

    /**
     * The bounds check ignores a stale index left over after the list was rebuilt. The index is
     * cleared only when a box is actually restored.
     */
    private void restorePendingCheckBox() {
        if (pendingCheckIndex >= 0 && pendingCheckIndex < couponCheckBoxes.size()) {
            CheckBox box = couponCheckBoxes.get(pendingCheckIndex);
            // setChecked fires the checkbox listener again. If the restored selection matches
            // lastCertificatesJson, no new upload is started.
            box.setChecked(pendingCheckedState);
            pendingCheckIndex = -1;
        }
    }

    /**
     * Digit-only codes get two spaces after every fourth digit: "123456789" becomes "1234  5678
     * 9", and "12345678" ends with two trailing spaces. Empty, null and non-digit codes are
     * returned unchanged.
     */
    private String formatCouponCode(String code) {
        if (!TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code)) {
            StringBuilder builder = new StringBuilder();
            int size = code.length();
            for (int i = 0; i < size; i++) {
                builder.append(code.charAt(i));
                if ((i + 1) % 4 == 0) {
                    builder.append("  ");
                }
            }
            code = builder.toString();
        }

        return code;
    }

    /**
     * Builds a full-width view, 1 pixel tall, with no left margin, which is placed between coupon
     * checkboxes.
     */
    private View createDividerView() {
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.leftMargin = BDUtils.dip2px(BNApplication.getInstance(), 0);
        View divider = new View(BNApplication.getInstance());
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(BNApplication.getInstance().getResources().getColor(R.color.mine_gray7));
        return divider;
    }

    /**
     * Counts checked boxes in couponCheckBoxes, which hold the same checkboxes that
     * noCouponChecked finds in the container.
     */
    private int countCheckedCoupons() {
        int num = 0;
        for (CheckBox box : couponCheckBoxes) {
            if (box.isChecked()) {
                num += 1;
            }
        }
        return num;
    }

    /**
     * Returns true when no reason is checked, including when the reason list is empty.
     */
    public boolean noReasonChecked() {
        int childSize = reasonContainer.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View view = reasonContainer.getChildAt(i);
            if (view instanceof CheckBox && ((CheckBox) view).isChecked()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Joins the tags of checked reasons with "|", skipping empty ones. Checked tags "a" and "c"
     * give "a|c"; if none are checked, the result is an empty string.
     */
    public String getReason() {
        StringBuilder builder = new StringBuilder();
        int childSize = reasonContainer.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View view = reasonContainer.getChildAt(i);
            if (view instanceof CheckBox && ((CheckBox) view).isChecked()) {
                String reason = (String) (((CheckBox) view).getTag());
                if (!ValueUtil.isEmpty(reason)) {
                    builder.append(reason).append("|");
                }
            }
        }
        // Only the last "|" is removed, which is the trailing separator, since every appended
        // reason is followed by exactly one.
        if (builder.lastIndexOf("|") != -1) {
            builder.deleteCharAt(builder.lastIndexOf("|"));//去掉末尾多余的“|”
        }

        return builder.toString();
    }

    /**
     * The typed text is returned only while the "other" checkbox is checked. Text left behind
     * after unchecking it is ignored, and an empty string is returned.
     */
    public String getOtherReasonText() {
        if (null != otherReasonCheckBox && otherReasonCheckBox.isChecked()) {
            return reasonContentEdit.getText().toString();
        }
        return "";
    }

    /**
     * Walks the container's child views, skipping dividers because they are not CheckBox
     * instances, and returns true when none is checked.
     */
    public boolean noCouponChecked() {
        int childSize = consumeCodeContainer.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View view = consumeCodeContainer.getChildAt(i);
            if (view instanceof CheckBox && ((CheckBox) view).isChecked()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Serializes the ids of the checked coupons, in display order, as a JSON array of Certificate
     * objects. The result is compared with lastCertificatesJson to decide whether a new quote is
     * needed.
     */
    public String buildCertificatesJson() {
        List<RefundModel.Certificate> certificate = new ArrayList<RefundModel.Certificate>();
        int childSize = consumeCodeContainer.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View view = consumeCodeContainer.getChildAt(i);
            if (view instanceof CheckBox && ((CheckBox) view).isChecked()) {
                CheckBox checkBox = (CheckBox) view;
                RefundModel.ConsumeCode consumeCode = (RefundModel.ConsumeCode) checkBox.getTag();
                RefundModel.Certificate item = new RefundModel.Certificate();
                item.certificateId = consumeCode.id;
                certificate.add(item);
            }

        }
        // When nothing is checked, Gson returns "[]", which differs from the empty string used as
        // the reset value of lastCertificatesJson.
        return new Gson().toJson(certificate);

    }

    /**
     * Shows the tip text and its divider and margin. Nothing here hides them again.
     */
    public void showRefundTips(String tipsText) {
        refundTipsText.setText(tipsText);
        refundTipsText.setVisibility(View.VISIBLE);
        refundTipsDivider.setVisibility(View.VISIBLE);
        refundTipsMargin.setVisibility(View.VISIBLE);
    }

    /**
     * Guards against the container being absent, for example if the inflated layout has no view
     * with that id.
     */
    private void setExpiredLuckyMoneyVisibility(int visibility) {
        if (null != expiredLuckyMoneyContainer) {
            expiredLuckyMoneyContainer.setVisibility(visibility);
        }
    }

}
