/*
 * Runs the one-fen balance activation flow. activate(userId) stores the user and shows a
 * confirmation dialog with the deal price. Confirming calls startPay, which shows a loading dialog
 * and creates an order through PayHelper for the OneFenDeal. payCallback then hides the dialogs
 * and shows a toast according to the reported pay status, and on status 0 it opens the
 * recharge-success page and finishes the activity. The pending request is kept in payRequest so
 * cancelling the loading dialog, or calling onDestroy, can abort it. activate must come before
 * startPay, because startPay stops when userId is empty.
 */
package com.baidu.cyvoto.mine.remain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.pay.PayHelper;
import com.baidu.cyvoto.view.LoadingDialog;
import com.alvatix.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 余额激活
 */
public class RemainMoneyActivateContainer {

    /**
     * All UI here uses the activity from this page controller, and only when getActivity() finds
     * it still usable.
     */
    private PageCtrl pageCtrl;
    private OneFenDeal oneFenDeal;
    /**
     * Set by activate(). It is sent as benefitUserId when the order is created and as passUid to
     * the success page.
     */
    private String userId;
    /**
     * The handle of the order request in flight, or null when none is pending. cancelPay aborts it
     * and clears it.
     */
    private PayHelper.PendingRequest payRequest;
    /**
     * Created once, on first use, and reused for later payments.
     */
    private LoadingDialog loadingDialog;
    private Dialog activateDialog;

    public RemainMoneyActivateContainer(PageCtrl pageCtrl, OneFenDeal oneFenDeal) {
        this.pageCtrl = pageCtrl;
        this.oneFenDeal = oneFenDeal;
    }

    public void onDestroy() {
        cancelPay();
    }

    /**
     * If there is no usable activity no dialog can be built, and the flow runs with nothing shown.
     * A cancel by the user (such as the back key) aborts the pending order request.
     */
    private synchronized void showLoading() {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = UiUtil.createLoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelPay();
                }
            });
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private synchronized void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startPay() {
        // The loading dialog is shown before the checks, so each early return must dismiss it
        // again.
        showLoading();
        if (oneFenDeal == null
                || getActivity() == null
                || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(oneFenDeal.onefenDealId)) {
            dismissLoading();
            return;
        }
        // The order is for one unit at the deal price with no delivery cost. Gift card, activity,
        // red packet and promo amounts are all zero, so money and totalMoney equal price.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logpage", "RemainMoney");
        params.put("dealId", oneFenDeal.onefenDealId);
        params.put("deal_type", oneFenDeal.dealType);
        params.put("areaId", CityPreferences.getInstance(BNApplication.instance()).getCityId());
        params.put("price", oneFenDeal.price);
        params.put("deliveryCost", 0);
        params.put("money", oneFenDeal.price);
        params.put("totalMoney", oneFenDeal.price);
        if (!ValueUtil.isEmpty(userId)) {
            params.put("benefitUserId", userId);
        }
        params.put("count", 1);
        params.put("giftCardId", "0");
        params.put("giftCardMoney", 0);
        params.put("activityId", "0");
        params.put("hbMoney", "0");
        params.put("hbBalanceMoney", "0");
        params.put("redPacketMoney", 0);
        params.put("baifubaoUseType", "2");
        params.put("promoMoney", 0);
        params.put("cheatInfo", PayHelper.getDeviceInfo(getActivity()));
        // The returned handle is kept so the order can be aborted later. The result arrives
        // through payCallback.
        payRequest = PayHelper.createOrder(params, payCallback);
    }

    /**
     * 取消支付
     */
    private synchronized void cancelPay() {
        // Clearing the field makes a second cancel, for example from the dialog and then
        // onDestroy, do nothing.
        if (payRequest != null) {
            PayHelper.abortRequest(payRequest);
            payRequest = null;
        }
    }

    private PayHelper.PayCallback payCallback = new PayHelper.PayCallback() {
        @Override
        public Context getContext() {
            return RemainMoneyActivateContainer.this.getActivity();
        }

        @Override
        public void onOrderCreated(String orderId, Map<String, String> params) {
        }

        @Override
        public void onResult(boolean success, long orderTime, String resultData) {
            if (success) {
                // On success the result data is kept as the order id. The success branch of
                // onPayStatus later passes it to openRechargeSuccess. The loading dialog stays up
                // until onPayStatus reports an outcome.
                this.orderId = resultData;
                BNApplication.instance().statisticsService().onEvent("payingUser", "下单用户", null, null);
                Map<String, Object> eventData = new HashMap<String, Object>();
                if (pageCtrl instanceof RemainMoneyMainPageCtrl) {
                    eventData.put("page", ((RemainMoneyMainPageCtrl) pageCtrl).getPageName());
                }
                eventData.put("order_id", orderId);
                BNApplication.getInstance().statisticsService().onEvent("clicklog", "5", null, eventData);
            } else {
                dismissLoading();
                // The server message is shown when there is one; otherwise a generic submit-failed
                // string is used.
                UiUtil.showToast(resultData == null ? BNApplication.instance().getString(R.string.submit_tips_comit_failed_msg) : resultData);
            }
        }

        @Override
        public void onPayStatus(int status) {
            // Status 0 closes both dialogs, shows the success toast and opens the success page.
            // Status 1 changes nothing, so both dialogs stay open. Status 2 closes both dialogs
            // silently. Any other value closes them and shows the pay-failed toast.
            switch (status) {
                case 0:
                    dismissLoading();
                    dismissActivateDialog();
                    Toast.makeText(BNApplication.instance(),
                            R.string.submit_tips_pay_succeed_msg, Toast.LENGTH_SHORT).show();
                    openRechargeSuccess(orderId);
                    break;
                case 1:
                    break;
                case 2:
                    dismissLoading();
                    dismissActivateDialog();
                    break;
                default:
                    dismissLoading();
                    dismissActivateDialog();
                    Toast.makeText(BNApplication.instance(),
                            R.string.submit_tips_pay_failed_msg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The user id is stored before the dialog opens, so a later confirm can pass startPay's check.
     */
    public void activate(String userId) {
        this.userId = userId;
        showActivateDialog();
    }

    public void showActivateDialog() {
        if (oneFenDeal == null || getActivity() == null) {
            return;
        }
        // Each call builds a new dialog and overwrites the activateDialog reference, which
        // dismissActivateDialog uses.
        activateDialog = new Dialog(getActivity(), R.style.CustomDialogLuckyMoney);
        View contentView = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.mine_remain_money_common_dialog_layout,
                null);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        // The price is divided by 100 for display, so a price of 1 renders as 0.01.
        title.setText(BNApplication.getInstance().getString(R.string.mine_remain_money_activation_tip, ((float) oneFenDeal.price) / 100));

        Button left = (Button) contentView.findViewById(com.baidu.cyvoto.R.id.left);
        left.setText(BNApplication.getInstance().getString(R.string.mine_remain_money_activation_tip_cancel));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("remain_pay_cancel", R.string.remain_pay_cancel_btn);
                dismissActivateDialog();
            }
        });
        Button right = (Button) contentView.findViewById(com.baidu.cyvoto.R.id.right);
        right.setText(BNApplication.getInstance().getString(R.string.mine_remain_money_activation_tip_ok));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("remain_pay_confirm", R.string.remain_pay_confirm_btn);
                // The confirmation dialog stays open while paying. onPayStatus closes it once a
                // final status arrives.
                startPay();
            }
        });
        activateDialog.setContentView(contentView);
        activateDialog.setCanceledOnTouchOutside(false);
        activateDialog.show();
    }

    private void dismissActivateDialog() {
        if (activateDialog != null && activateDialog.isShowing()) {
            activateDialog.dismiss();
        }
    }

    /**
     * Returns null unless pageCtrl has an activity that also passes UiUtil.checkActivity. Callers
     * treat null as "no UI possible".
     */
    public Activity getActivity() {
        Activity activity = null;
        if (pageCtrl != null && pageCtrl.getActivity() != null && UiUtil.checkActivity(pageCtrl.getActivity())) {
            activity = pageCtrl.getActivity();
        }
        return activity;
    }

    /**
     * Does nothing without a deal id. Otherwise it opens the rechargesucc URI with the order, user
     * and deal ids and fixed pay types 2 and 1, then finishes the current activity if it is still
     * usable.
     */
    public void openRechargeSuccess(String oid) {
        if (oneFenDeal == null || TextUtils.isEmpty(oneFenDeal.onefenDealId)) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orderId", oid);
        paramMap.put("passUid", userId);
        paramMap.put("dealId", oneFenDeal.onefenDealId);
        paramMap.put("payType", 2);
        paramMap.put("subPayType", 1);

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ValueUtil.createUri("rechargesucc", paramMap)));

        pageCtrl.startActivity(intent);
        Activity am = getActivity();
        if (am != null) {
            am.finish();
        }
    }

    /**
     * Describes the deal bought to activate the balance. price uses the unit that the dialog
     * divides by 100.
     */
    public static class OneFenDeal implements KeepAttr, Serializable {

        private static final long serialVersionUID = 2719896365299431189L;

        public static int NEW_USER = 1;

        /**
         * 一分钱套餐Id
         */
        public String onefenDealId;

        /**
         * 一分钱套餐类型
         */
        public int dealType;

        /**
         * 一分钱套餐价格
         */
        public int price;
    }
}
