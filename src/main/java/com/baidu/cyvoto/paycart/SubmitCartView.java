/*
 * Page view for cart confirm-pay that also acts as the CartProvider shared by its sub-controllers
 * and the price calculator. It owns one SubmitCartDataController whose discount, commit and mobile
 * state those helpers read and write, and it routes status updates and phone changes to them. When
 * the model reports a successful init load, it refreshes every controller and then recomputes the
 * price; a failed load can show a retry dialog. Submitting collects the current selection from the
 * payment controller, shows a cancellable loading dialog and hands the order to SubmitCartCtrl,
 * whose callback ends in a toast, the pay-done page or finishing with a message.
 */
package com.baidu.cyvoto.paycart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.paycart.controller.CartInfoController;
import com.baidu.cyvoto.paycart.controller.CartProvider;
import com.baidu.cyvoto.paycart.controller.CommitController;
import com.baidu.cyvoto.paycart.controller.InsuranceController;
import com.baidu.cyvoto.paycart.controller.PaymentController;
import com.baidu.cyvoto.paycart.controller.PhoneController;
import com.baidu.cyvoto.paycart.controller.SubmitCartDataController;
import com.baidu.cyvoto.view.LoadingDialog;
import com.alvatix.R;

public class SubmitCartView extends PageView<SubmitCartModel> implements DialogInterface.OnCancelListener,
        CartProvider {

    private SubmitCartModel model;
    private ViewGroup rootView;

    private AlertDialog retryDialog;
    private LoadingDialog loadingDialog;// 点击提交订单时的加载层

    private boolean dataLoaded = false;
    private SubmitCartDataController dataController; // 不管dataloaded都应该有值
    /**
     * Every helper below receives this view as its provider; the calculator holds it only weakly.
     */
    private CartPriceCalculator priceCalculator;
    private CartInfoController priceDisplayCtrl;
    private PaymentController hongbaoCtrl;
    private InsuranceController balanceCtrl;
    private PhoneController phoneCtrl;
    private CommitController submitStatusCtrl;

    // ================= Constructor =================//
    public SubmitCartView(PageCtrl<SubmitCartModel, ?> controller, SubmitCartModel modelParam) {
        super(controller);
        model = modelParam;
        dataController = new SubmitCartDataController();
        priceCalculator = new CartPriceCalculator(this);
        priceDisplayCtrl = new CartInfoController(this);
        hongbaoCtrl = new PaymentController(this);
        balanceCtrl = new InsuranceController(this);
        phoneCtrl = new PhoneController(this);
        submitStatusCtrl = new CommitController(this);
    }

    // ================= View Constructor =================//
    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view;
        view = inflater.inflate(R.layout.pay_submitcart_fragment, (ViewGroup) null);
        // rootView is assigned before the controllers' init calls, since they can reach it through
        // getRootView.
        rootView = (ViewGroup) view;
        priceDisplayCtrl.init();
        hongbaoCtrl.init();
        balanceCtrl.init();
        phoneCtrl.init();
        submitStatusCtrl.init();
        return view;
    }

    @Override
    protected void onDestroyView() {
        // Each controller gets its teardown call, in the same order as init.
        priceDisplayCtrl.onDestory();
        hongbaoCtrl.onDestory();
        balanceCtrl.onDestory();
        phoneCtrl.onDestory();
        submitStatusCtrl.onDestory();
    }
    
    // ================= State-saving Methods =================//
    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void updateView() {
        // default do nothing
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent msg) {
        // Only init events from this page's model reach onModelChanged; all other events are
        // ignored.
        if (msg instanceof SubmitCartModel.SubmitCartModelChangeEvent) {
            SubmitCartModel.SubmitCartModelChangeEvent changeEvent = (SubmitCartModel.SubmitCartModelChangeEvent) msg;
            if (changeEvent.isInitMsg()) {
                onModelChanged(changeEvent);
            }
        }
    }

    private void onModelChanged(SubmitCartModel.SubmitCartModelChangeEvent evt) {
        // The loading dialog is hidden for any init result, success or failure.
        hideLoading();
        if (evt.isSucceed && model != null && model.getInitBean() != null) {
            dataLoaded = true;
            // 更新相关的数据状态
            int cheatFlag = OrderUtils.parseIntOrDefault(model.getInitBean().userCheat, 0);
            dataController.discount.cheatUser = cheatFlag == 1 ? true : false;

            priceDisplayCtrl.refresh();

            hongbaoCtrl.refresh();

            balanceCtrl.refresh();

            phoneCtrl.refresh();

            submitStatusCtrl.refresh();

            // The price is recalculated last, after every controller has refreshed, so the
            // selection read through hongbaoCtrl reflects the new data.
            refreshPrice();
        } else if (evt.isShowRetryTips) {
            // On failure, the retry dialog appears only when the event asks for it.
            showRetryDialog();
        }
    }

    public void showRetryDialog() {
        LayoutInflater factory = (LayoutInflater) BNApplication.instance().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.pay_submit_retry_tip, null);
        ((Button) view.findViewById(R.id.submit_retry_tips_ok))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses whichever dialog the field holds at click time.
                        if (retryDialog != null) {
                            retryDialog.dismiss();
                        }
                    }
                });
        // A dialog still on screen is closed first, so at most one retry dialog shows at a time;
        // without an activity no new one is created.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
            retryDialog = null;
        }
        Activity activity = getOwnerActivity();
        if (activity != null) {
            retryDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(true).create();
            retryDialog.show();
        }
    }

    public void updatePhone(String mobile) {
        phoneCtrl.setMobile(mobile);
    }
    
    public void updateAccountPhone(String mobile){
        phoneCtrl.setMobile(mobile);
    }

    /**
     * The dialog is created once and then reused; touching outside does not cancel it, but a
     * cancel reaches onCancel.
     */
    private synchronized void showLoading() {
        if (loadingDialog == null) {
            Activity activity = getActivity();
            if (activity != null) {
                loadingDialog = UiUtil.createLoadingDialog(activity);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(this);
            }
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private synchronized void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancelling the loading dialog aborts the pending order request.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        ((SubmitCartCtrl) getController()).cancelPay();
    }

    /**
     * The amount sent is commit.totalAmount from the last price calculation; it is not recomputed
     * here.
     */
    private void submitOrder(final HongbaoSelection paySelection) {
        showLoading();
        ((SubmitCartCtrl) getController()).requestPay(paySelection,
                dataController.commit.totalAmount, dataController.mobile, this.model.getInfoBean(),
                this.model.getInitBean(), new PayCartRequests.PayCartCallback() {

                    @Override
                    public void onCreateFailed(long errno, String errmsg) {
                        // A success code from creation carries the order id in errmsg; it is
                        // stored on the callback for onPayResult2.
                        if (isSuccessCode(errno)) {
                            this.payOrderId = errmsg;
                        } else {
                            hideLoading();
                            // A null message falls back to a default text. Error codes show it as
                            // a toast, and retryable codes only hide the loading dialog. Any other
                            // code shows a toast, or, when the callback's orderBean has a deal
                            // list, finishes the page with that list as the message.
                            if (errmsg == null) {
                                errmsg = BNApplication.instance().getString(
                                        R.string.submit_tips_comit_failed_msg);
                            }
                            if (isErrorCode(errno)) {
                                UiUtil.showToast(errmsg);
                            } else if (!isRetryableCode(errno)) {
                                String dealList = "";
                                if (orderBean != null && !ValueUtil.isEmpty(orderBean.dealList)) {
                                    dealList = orderBean.dealList;
                                }
                                if (ValueUtil.isEmpty(dealList)) {
                                    UiUtil.showToast(ValueUtil.isEmpty(errmsg) ? BNApplication
                                            .instance().getString(
                                                    R.string.submit_cart_commit_failed_default) : errmsg);
                                } else {
                                    ((SubmitCartCtrl) getController()).finishWithMessage(dealList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPayResult2(int result) {
                        // Passes on the order id saved in onCreateFailed.
                        onPayResult(result, payOrderId);
                    }

                    @Override
                    public Context getContext() {
                        // Null once the controller is gone.
                        return getController() != null ? getController().getActivity() : null;
                    }
                });
    }

    private void onPayResult(int result, String payOrderId) {
        // 0 is success: a toast is shown and the pay-done page opens with the saved id. 1 leaves
        // the loading dialog up, 2 just hides it, and any other value shows the failure toast.
        switch (result) {
        case 0:
            hideLoading();
            Toast.makeText(BNApplication.instance(), R.string.submit_tips_pay_succeed_msg,
                    Toast.LENGTH_LONG).show();
            ((SubmitCartCtrl) getController()).openPayDone(payOrderId);
            break;
        case 1:
            break;
        case 2:
            hideLoading();
            break;
        default:
            hideLoading();
            Toast.makeText(BNApplication.instance(), R.string.submit_tips_pay_failed_msg,
                    Toast.LENGTH_LONG).show();
            break;
        }
    }

    @Override
    public Activity getOwnerActivity() {
        return getActivity();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public SubmitCartInitNetBean.SubmitCartInitBean getInitBean() {
        return model != null ? model.getInitBean() : null;
    }

    @Override
    public SubmitCartInfoBean getCartInfo() {
        return model != null ? model.getInfoBean() : null;
    }

    @Override
    public void refreshPrice() {
        priceCalculator.recalculate();
    }

    @Override
    public void selectPhone(String mobile) {
        ((SubmitCartCtrl) getController()).bindPhone(mobile);
    }

    @Override
    public SubmitCartDataController getDataController() {
        return dataController;
    }

    /**
     * Commit status goes to the payment controller and price status to the commit controller;
     * CartPriceCalculator sets both to OK after each run.
     */
    @Override
    public void setCommitStatus(SubmitCartDataController.LoadingStatus status) {
        hongbaoCtrl.updateStatus(status);
    }

    @Override
    public void setPriceStatus(SubmitCartDataController.LoadingStatus status) {
        submitStatusCtrl.setStatus(status);
    }

    @Override
    public void submitOrder() {
        OrderUtils.trackEventByResIds(R.string.submit_cart_statistic_submit_id,
                R.string.submit_cart_statistic_submit_ext);// 统计下单按钮点击次数
        // The click is tracked before the check, so an attempt without a phone still counts, but
        // no request is sent for it.
        if (ValueUtil.isEmpty(dataController.mobile)) {
            UiUtil.showToast(R.string.submit_tips_comit_no_phone);
        } else {
            submitOrder(getPayInfo());
        }
    }

    @Override
    public synchronized HongbaoSelection getPayInfo() {
        HongbaoSelection paySelection = new HongbaoSelection();
        return hongbaoCtrl.fillPayInfo(paySelection);
    }
}
