/*
 * Drives the order submission page: it inflates the layout, creates the sub-controllers that each
 * receive this view, and passes lifecycle calls and model change events on to them. Each change
 * event goes to one handler, for guest pre-init, logged-in data init, a price query, an optimized
 * query or a security check, and the handler shows or hides blocks and sets loading status on
 * three controllers. Submitting runs startLoading's checks, then buildSubmitInfo, then either the
 * controller's applyCost or submitOrder. A security check may first open a chain of dialog steps
 * that store a token in dataController.token before calling submitOrder. Price queries keep the
 * requested selection in pendingInfo and move it to currentInfo only when the query succeeds.
 */
package com.baidu.cyvoto.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.security.RemainSecurityModel;
import com.baidu.cyvoto.mine.security.SecurityTokenStore;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.controller.InfoController;
import com.baidu.cyvoto.pay.controller.InsuranceController;
import com.baidu.cyvoto.pay.controller.LoginController;
import com.baidu.cyvoto.pay.controller.PhoneController;
import com.baidu.cyvoto.pay.controller.PriceSummaryController;
import com.baidu.cyvoto.pay.controller.ProtectionController;
import com.baidu.cyvoto.pay.controller.SubmitCommitBlock;
import com.baidu.cyvoto.pay.controller.SubmitDataController;
import com.baidu.cyvoto.pay.controller.SubmitDataController.LoadingStatus;
import com.baidu.cyvoto.pay.controller.SubmitDeliveryBlock;
import com.baidu.cyvoto.pay.controller.SubmitDiscountTipsController;
import com.baidu.cyvoto.pay.controller.SubmitHelper;
import com.baidu.cyvoto.pay.controller.SubmitPromoController;
import com.baidu.cyvoto.pay.controller.SubmitSecurityController;
import com.baidu.cyvoto.pay.controller.SubmitTitleController;
import com.baidu.cyvoto.view.LoadingDialog;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 订单提单页面的视图对象
 */
public class SubmitView extends PageView<SubmitModel> implements DialogInterface.OnCancelListener,
        com.baidu.cyvoto.pay.controller.SubmitView {

    /**
     * Set in onCreateView and returned by getRootView, so it is null until the view has been
     * created.
     */
    private ViewGroup rootView;

    /**
     * One dialog shared by every step of a verification chain; each step's controller is built on
     * this same instance. It is replaced when a new security event opens a chain.
     */
    private Dialog securityDialog;
    /**
     * The active verification step. Each step reassigns it before calling start(), so it always
     * refers to the newest step in the chain.
     */
    private SubmitSecurityController securityController;

    /**
     * Model given to the constructor; most getters below read it directly, and several of them do
     * not check it for null.
     */
    private SubmitModel submitModel;
    /**
     * Shared data holder exposed through getDataController; it carries the token, amounts, prices,
     * delivery address, phone, activity lists and the price-change state that the methods here
     * read and write.
     */
    private SubmitDataController dataController;
    private SubmitPayHelper submitHelper;
    /**
     * Each of the eleven block controllers below is built with this view, gets init in
     * onCreateView and gets onDestory in onDestroyView. The field names do not match the
     * controller types; the code calls them by field name.
     */
    private SubmitTitleController contactController;
    private SubmitDiscountTipsController couponController;
    private InfoController infoController;
    private PriceSummaryController loadingController;
    private SubmitDeliveryBlock addressController;
    private SubmitPromoController priceController;
    private PhoneController dealController;
    private ProtectionController invoiceController;
    private InsuranceController orderController;
    private SubmitCommitBlock voucherController;
    private LoginController loginController;

    /**
     * Selection whose query last succeeded, or the one set by replaceItem; returned by
     * getTipsItem.
     */
    private PaySelectionState currentInfo = null;
    /**
     * Selection sent by addItem or removeItem that is waiting for a query result. Every query
     * outcome and clearState set it back to null; getDateItem returns it.
     */
    private PaySelectionState pendingInfo = null;
    /**
     * True from addItem or removeItem until a query or optimized-query event arrives, or until
     * clearState; isLoading reads it.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set once a guest pre-init succeeds. After that, a failed logged-in init can show a
     * login-failed toast.
     */
    private boolean hasWithoutLogin = false;
    /**
     * Set when a logged-in init succeeds; isDataReady returns it.
     */
    private boolean dataInitialized = false;

    /**
     * Created lazily by showLoading and then reused; cancelling it calls onCancel on this view.
     */
    private LoadingDialog loadingDialog;
    /**
     * Retry tip dialog. showRetryTips dismisses the previous one if it is still showing.
     */
    private AlertDialog retryDialog;

    /**
     * Makes the end-to-end elapsed-time stat log at most once, from whichever init handler runs
     * first.
     */
    private boolean e2eStatDone;

    /**
     * Order id passed to onOrderCreated; startLbsPay reports pay results with it.
     */
    private String payToken;
    /**
     * Pay parameters passed to onOrderCreated; startLbsPay hands them to the pay SDK.
     */
    private Map<String,String> payParams;
    /**
     * Fresh selection built by buildSubmitInfo when an order is created.
     */
    private PaySelectionState payInfo;

    /**
     * All helpers are created here, but they do no view work until onCreateView calls init on
     * them. The data controller is the only one not given this view.
     */
    public SubmitView(PageCtrl<SubmitModel, ?> pageCtrl, SubmitModel data) {
        super(pageCtrl);
        this.submitModel = data;

        dataController = new SubmitDataController();
        submitHelper = new SubmitPayHelper(this);
        contactController = new SubmitTitleController(this);
        couponController = new SubmitDiscountTipsController(this);
        infoController = new InfoController(this);
        loadingController = new PriceSummaryController(this);
        addressController = new SubmitDeliveryBlock(this);
        priceController = new SubmitPromoController(this);
        dealController = new PhoneController(this);
        invoiceController = new ProtectionController(this);
        orderController = new InsuranceController(this);
        voucherController = new SubmitCommitBlock(this);
        loginController = new LoginController(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent; the result becomes the root of the page.
        View view = inflater.inflate(R.layout.pay_submit_fragment, null);
        // Assigned before the init calls, so getRootView is already non-null while the controllers
        // initialise.
        rootView = (ViewGroup) view;

        // Init runs in a fixed order: title, discount tips, info, price summary, delivery, promo,
        // phone, protection, insurance, commit and login.
        contactController.init();
        couponController.init();
        infoController.init();
        loadingController.init();
        addressController.init();
        priceController.init();
        dealController.init();
        invoiceController.init();
        orderController.init();
        voucherController.init();
        loginController.init();

        return view;
    }

    @Override
    protected void onDestroyView() {
        // Teardown calls onDestory on every controller, in the same order as init.
        contactController.onDestory();
        couponController.onDestory();
        infoController.onDestory();
        loadingController.onDestory();
        addressController.onDestory();
        priceController.onDestory();
        dealController.onDestory();
        invoiceController.onDestory();
        orderController.onDestory();
        voucherController.onDestory();
        loginController.onDestory();
    }

    /**
     * Nothing is read back from the bundle on restore.
     */
    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    /**
     * Nothing is written to the bundle.
     */
    @Override
    public void saveViewState(Bundle outState) {

    }

    /**
     * The no-argument refresh does nothing; all refreshing comes through the event overload below.
     */
    @Override
    public void updateView() {
        // ignore
    }

    /**
     * Only submit change events are handled. The flags are tested in a fixed order and the first
     * true one wins, so an event with several flags set reaches only one handler; any other event
     * is ignored.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (event instanceof SubmitModel.SubmitModelChangeEvent) {
            SubmitModel.SubmitModelChangeEvent changeEvent = (SubmitModel.SubmitModelChangeEvent) event;
            if (changeEvent.isInitWithoutLoginDone()) {
                handlePreInitEvent(changeEvent);
            } else if (changeEvent.isInitDone()) {
                handleDataInitEvent(changeEvent);
            } else if (changeEvent.isQueryDone()) {
                handleQueryEvent(changeEvent);
            } else if (changeEvent.isQueryOptimizedDone()) {
                handleOptimizedQueryEvent(changeEvent);
            } else if (changeEvent.isCheckSecurityDone()) {
                handleSecurityEvent(changeEvent);
            }
        }
    }

    /**
     * Guest init: binds the title and discount tips, shows the login block and hides the delivery,
     * promo, phone, protection, insurance and commit blocks.
     */
    private void handlePreInitEvent(SubmitModel.SubmitModelChangeEvent event) {
        // Statistics extras for this request: iscache 0, login "0", the request path and server
        // log id. requestrunloop is added only when it is positive, so 0 or a negative value
        // leaves it out.
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("iscache", 0);
        params.put("login", "0");
        params.put("requestpath", "/naserver/trade/orderpreinit");
        params.put("serverlogid", event.serverlogid);
        if (event.requestrunloop > 0) {
            params.put("requestrunloop", event.requestrunloop);
        }

        // Success also needs a non-null model and init bean; otherwise the event counts as a
        // failure.
        if (event.isSucceed && submitModel != null && submitModel.getInitBean() != null) {

            contactController.onDataChanged();
            couponController.onDataChanged();

            infoController.onWithoutLogin();
            loadingController.refresh();

            addressController.hideDelivery();
            priceController.hidePromoArea();
            dealController.hide();
            invoiceController.hide();
            orderController.hide();
            loginController.show();
            voucherController.hideCommitArea();
            infoController.refreshPayState();

            // Remembered so that handleDataInitEvent can tell a failed login that follows a guest
            // view.
            hasWithoutLogin = true;

        } else if (event.isShowRetryTips) {
            showRetryTips();
        }

        // Reads the start time from the "_startTime" intent extra and subtracts it from
        // SystemClock.elapsedRealtime, so the extra must come from that same clock. For example, a
        // start of 10000 and a now of 12500 logs 2500 ms. With no activity or a zero extra nothing
        // is logged, but the stat is still marked done.
        if (!e2eStatDone) {
            long startTime;
            if(getActivity()==null){
                startTime=0;
            }else{
                startTime=getActivity().getIntent().getLongExtra("_startTime", 0);
            }
            if (startTime != 0) {
                long spendTime = SystemClock.elapsedRealtime() - startTime;
                BNApplication.instance().statisticsService().onEventElapseNALog("E2ESpeed", "OrderSubmit", spendTime, params);
            }
            e2eStatDone = true;
        }
    }

    /**
     * Logged-in init: stores the phone, sets the cheat flag, binds every block, hides login and
     * shows the commit area.
     */
    private void handleDataInitEvent(SubmitModel.SubmitModelChangeEvent event) {
        // Any loading dialog is dismissed first, whatever the outcome.
        hideLoading();

        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("iscache", 0);
        params.put("login", "1");
        params.put("requestpath", "/naserver/trade/orderdatainit");
        params.put("serverlogid", event.serverlogid);
        if (event.requestrunloop > 0) {
            params.put("requestrunloop", event.requestrunloop);
        }

        if (event.isSucceed && submitModel != null && submitModel.getInitBean() != null) {

            // The account phone is updated only when the init bean has a non-empty phone.
            String phone = submitModel.getInitBean().phone;
            if (!ValueUtil.isEmpty(phone)) {
                BNApplication.instance().accountService().updateAlvatixTel(phone);
            }

            dataInitialized = true;

            // Either flag equal to 1 sets the cheat flag. Unparseable values count as 0; for example, "1" and
            // "abc" give true.
            int userCheat=OrderUtils.parseIntOrDefault(submitModel.getInitBean().user_cheat,0);
            int itemCheat=OrderUtils.parseIntOrDefault(submitModel.getInitBean().item_cheat,0);
            dataController.info.dealNotAvailable=(userCheat==1||itemCheat==1);
            // The blocks are flipped to the logged-in layout: bound, delivery and commit shown,
            // login hidden. Pay state is refreshed last, after the other blocks are bound.
            contactController.refreshTitle();
            couponController.refreshDiscount();

            infoController.onNormalLogin();
            loadingController.bindData();

            addressController.showDelivery();
            priceController.bindInitData();
            dealController.bindData();
            invoiceController.bindData();
            orderController.bindData();
            loginController.hide();

            voucherController.showCommitArea();
            infoController.refreshPayState();

            // Extra statistics: the promo count when the activity list exists, the voucher total
            // only for the optimized bean type, and the deal type when present.
            SubmitInitNetBean.SubmitInitBean bean = submitModel.getInitBean();
            if (bean.order_activity_list != null) {
                params.put("promo", bean.order_activity_list.length);
            }
            if (bean instanceof SubmitInitOptimizedNetBean.SubmitInitOptimizedBean) {
                SubmitInitOptimizedNetBean.SubmitInitOptimizedBean optimizedBean = (SubmitInitOptimizedNetBean.SubmitInitOptimizedBean) bean;
                if (optimizedBean != null && optimizedBean.voucher != null) {
                    params.put("voucher", optimizedBean.voucher.total);
                }
            }
            if (bean.deal_type != null) {
                params.put("type", bean.deal_type);
            }

        } else if (event.isShowRetryTips) {
            showRetryTips();
        } else if (hasWithoutLogin && isRetryableError(event.errNo)) {
            String tips = event.errMsg;
            if (ValueUtil.isEmpty(tips)) {
                tips = BNApplication.instance().getString(R.string.submit_login_failed);
            }

            UiUtil.showToast(tips);
        }

        // Same one-time elapsed stat as the pre-init handler; the extras here say login "1".
        if (!e2eStatDone) {
            long startTime;
            if(getActivity()==null){
                startTime=0;
            }else{
                startTime=getActivity().getIntent().getLongExtra("_startTime", 0);
            }
            if (startTime != 0) {
                long spendTime = SystemClock.elapsedRealtime() - startTime;
                BNApplication.instance().statisticsService().onEventElapseNALog("E2ESpeed", "OrderSubmit", spendTime, params);
            }
            e2eStatDone = true;
        }
    }

    /**
     * Result of a price query started by addItem or removeItem.
     */
    private void handleQueryEvent(SubmitModel.SubmitModelChangeEvent event) {
        // The loading flag is cleared first, for success and failure alike.
        loading.set(false);

        if (event.isSucceed && event.queryData != null) {
            // The pending selection becomes the confirmed one only on success.
            currentInfo = pendingInfo;
            pendingInfo = null;

            contactController.update();
            couponController.update();

            infoController.update();
            loadingController.update();
            addressController.update();
            priceController.update();
            dealController.update();
            invoiceController.update();
            orderController.update();
            // The commit block's update is skipped while the promo controller reports that its
            // voucher dialog is showing.
            if(!priceController.isVoucherDialogShown()) {
                voucherController.update();
            }
            loginController.update();
        } else if (event.errMsg == null) {
            pendingInfo = null;
            loadingController.setLoadingStatus(SubmitDataController.LoadingStatus.Failed);
            priceController.refreshStatus(SubmitDataController.LoadingStatus.Failed);
            voucherController.applyLoadingStatus(SubmitDataController.LoadingStatus.Failed);
            UiUtil.showToast(R.string.tip_error_toast);
        } else {
            UiUtil.showToast(event.errMsg);
            pendingInfo = null;
            loadingController.setLoadingStatus(SubmitDataController.LoadingStatus.Error);
            priceController.refreshStatus(SubmitDataController.LoadingStatus.Error);
            voucherController.applyLoadingStatus(SubmitDataController.LoadingStatus.Error);
        }
    }

    /**
     * The returned activity lists are copied into info before applyDiscounts, so discounts are
     * applied against the new lists. After that, pendingInfo becomes currentInfo.
     */
    private void handleOptimizedQueryEvent(SubmitModel.SubmitModelChangeEvent event) {
        // Loading is cleared for both outcomes.
        loading.set(false);
        if (event.isSucceed && event.queryOptimizedData != null) {
            dataController.info.order_activity_list = event.queryOptimizedData.list;
            dataController.info.vipActList = event.queryOptimizedData.vipActList;
            // Discounts are applied to the pending selection with mode 3 before it is promoted.
            submitHelper.applyDiscounts(pendingInfo, 3);
            currentInfo = pendingInfo;
            pendingInfo = null;
            // All three blocks that show loading status are set to OK.
            loadingController.setLoadingStatus(SubmitDataController.LoadingStatus.OK);
            priceController.refreshStatus(SubmitDataController.LoadingStatus.OK);
            voucherController.applyLoadingStatus(SubmitDataController.LoadingStatus.OK);

        } else {
            // Any failure drops the pending selection, marks the three blocks Failed and toasts
            // the message or a default.
            pendingInfo = null;
            loadingController.setLoadingStatus(SubmitDataController.LoadingStatus.Failed);
            priceController.refreshStatus(SubmitDataController.LoadingStatus.Failed);
            voucherController.applyLoadingStatus(SubmitDataController.LoadingStatus.Failed);

            String msg = event.errMsg;
            if (ValueUtil.isEmpty(msg)) {
                msg = BNApplication.instance().getString(R.string.tip_error_toast);
            }
            UiUtil.showToast(msg);

        }
    }

    /**
     * Result of a security check before submitting; the value of showType selects the verification
     * chain.
     */
    private void handleSecurityEvent(
            SubmitModel.SubmitModelChangeEvent event) {
        if (event.isSucceed) {
            // Clears any old token, so only a token produced by this check is sent.
            dataController.token = null;
            RemainSecurityModel.RemainSecurityData data = event.checkSecurityData;
            // Show types 1 and 2 dismiss the loading dialog because a verification dialog takes
            // over. Any other type submits at once with the token still null.
            if((data.showType == 1) || (data.showType == 2)) {
                hideLoading();
            }
            if (data.showType == 1 || data.showType == 2) {
                // 安全短信
                if (securityController != null) {
                    // The previous chain is finished and its dialog dismissed before a new one
                    // starts.
                    securityController.finish();
                    securityController = null;
                }
                if (securityDialog != null && securityDialog.isShowing()) {
                    securityDialog.dismiss();
                    securityDialog = null;
                }

                Activity activity = getActivity();
                // Without an activity no dialog can be built, so nothing is submitted and loading
                // is hidden.
                if (activity == null) {
                    hideLoading();
                } else {
                    // The dialog can be dismissed with back, but not by a touch outside it.
                    securityDialog = new Dialog(activity);
                    securityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    securityDialog.setCancelable(true);
                    securityDialog.setCanceledOnTouchOutside(false);
                    if (data.showType == 1) {
                        // 检查密码
                        SecurityTokenStore.clearTokens();
                        securityController = new SubmitSecurityController.CheckPasswordController(securityDialog, new SubmitSecurityController.ResultCallback() {
                            @Override
                            public boolean handleAction(int type, int arg1, Object data) {
                                // Callback protocol used by every step: type 1 with arg1 0 means
                                // success and returns true; types 4 and 5 show and hide loading;
                                // type 2 switches to another step chosen by arg1. Other types
                                // return false.
                                switch (type) {
                                    case 1:
                                        if (arg1 == 0) {
                                            // 安全验证通过
                                            dataController.token = SecurityTokenStore.getPasswordsToken();
                                            submitOrder();
                                        }
                                        return true;
                                    case 4:
                                        showLoading();
                                        break;
                                    case 5:
                                        hideLoading();
                                        break;
                                    case 2:
                                        // arg1 22 opens SMS verify in mode 1, then submits with
                                        // the popped SMS token. arg1 21 opens SMS verify in mode
                                        // 2, then password setup.
                                        if(arg1== 22){
                                            // Without an init bean there is no phone for SMS
                                            // verify, so no step opens.
                                            if(getInitBean()==null)break;
                                            securityController = new SubmitSecurityController.SmsVerifyController(securityDialog, getInitBean().phone, 1, new SubmitSecurityController.ResultCallback() {
                                                @Override
                                                public boolean handleAction(int event, int arg1, Object extra) {
                                                    switch (event) {
                                                        case 1:
                                                            if (arg1 == 0) {
                                                                // 安全验证通过
                                                                dataController.token = SecurityTokenStore.popSmsToken();
                                                                submitOrder();
                                                            }
                                                            return true;
                                                        case 4:
                                                            showLoading();
                                                            break;
                                                        case 5:
                                                            hideLoading();
                                                            break;

                                                        default:
                                                            break;
                                                    }
                                                    return false;
                                                }
                                            });
                                            securityController.start();
                                        }else if(arg1==21){
                                            if(getInitBean()==null)break;
                                            securityController = new SubmitSecurityController.SmsVerifyController(securityDialog, getInitBean().phone, 2, new SubmitSecurityController.ResultCallback() {
                                                @Override
                                                public boolean handleAction(int event, int arg1, Object data) {
                                                    switch (event) {
                                                        case 1:
                                                            if (arg1 == 0) {
                                                                // Password setup built with false and the order's
                                                                // total money. When it succeeds, the popped SMS
                                                                // token is submitted.
                                                                securityController = new SubmitSecurityController.SetupPasswordController(securityDialog, false, dataController.amountState.totalMoney, new SubmitSecurityController.ResultCallback() {
                                                                    @Override
                                                                    public boolean handleAction(int event, int arg1, Object data) {
                                                                        switch (event) {
                                                                            case 1:
                                                                                if (arg1 == 0) {
                                                                                    dataController.token = SecurityTokenStore.popSmsToken();
                                                                                    submitOrder();
                                                                                }
                                                                                return true;
                                                                            case 4:
                                                                                showLoading();
                                                                                break;
                                                                            case 5:
                                                                                hideLoading();
                                                                                break;

                                                                            default:
                                                                                break;
                                                                        }
                                                                        return false;
                                                                    }
                                                                });
                                                                securityController.start();
                                                            }
                                                            break;
                                                        case 4:
                                                            showLoading();
                                                            break;
                                                        case 5:
                                                            hideLoading();
                                                            break;

                                                        default:
                                                            break;
                                                    }
                                                    return false;
                                                }
                                            });
                                            securityController.start();
                                        }
                                        break;

                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        securityController.start();
                    } else {
                        // 检查短信
                        String token = SecurityTokenStore.popValidSmsToken();
                        if (!ValueUtil.isEmpty(token)) {
                            // token有效
                            dataController.token = token;
                            submitOrder();

                        } else {
                            // token无效，弹出短信提示
                            securityController = new SubmitSecurityController.SecurityNoticeController(securityDialog, new SubmitSecurityController.ResultCallback() {
                                @Override
                                public boolean handleAction(int type, int arg1, Object data) {
                                    switch (type) {
                                        case 1:
                                            securityDialog = null;
                                            securityController = null;
                                            return true;
                                        case 2:
                                            if(arg1==11){
                                                if(getInitBean()==null)break;
                                                securityController = new SubmitSecurityController.SmsVerifyController(securityDialog, getInitBean().phone, 1, new SubmitSecurityController.ResultCallback() {
                                                    @Override
                                                    public boolean handleAction(int event, int arg1, Object extra) {
                                                        switch (event) {
                                                            case 1:
                                                                if (arg1 == 0) {
                                                                    // 安全验证通过
                                                                    dataController.token = SecurityTokenStore.popSmsToken();
                                                                    submitOrder();
                                                                }
                                                                return true;
                                                            case 4:
                                                                showLoading();
                                                                break;
                                                            case 5:
                                                                hideLoading();
                                                                break;

                                                            default:
                                                                break;
                                                        }
                                                        return false;
                                                    }
                                                });
                                                securityController.start();
                                            }else if(arg1==12){
                                                if(getInitBean()==null)break;
                                                securityController = new SubmitSecurityController.SmsVerifyController(securityDialog, getInitBean().phone, 2, new SubmitSecurityController.ResultCallback() {
                                                    @Override
                                                    public boolean handleAction(int event, int arg1, Object data) {
                                                        switch (event) {
                                                            case 1:
                                                                if (arg1 == 0) {
                                                                    // Same chain as the password-check branch, but
                                                                    // password setup is built with true.
                                                                    securityController = new SubmitSecurityController.SetupPasswordController(securityDialog, true, dataController.amountState.totalMoney, new SubmitSecurityController.ResultCallback() {
                                                                        @Override
                                                                        public boolean handleAction(int event, int arg1, Object data) {
                                                                            switch (event) {
                                                                                case 1:
                                                                                    if (arg1 == 0) {
                                                                                        dataController.token = SecurityTokenStore.popSmsToken();
                                                                                        submitOrder();
                                                                                    }
                                                                                    return true;
                                                                                case 4:
                                                                                    showLoading();
                                                                                    break;
                                                                                case 5:
                                                                                    hideLoading();
                                                                                    break;

                                                                                default:
                                                                                    break;
                                                                            }
                                                                            return false;
                                                                        }
                                                                    });
                                                                    securityController.start();
                                                                }
                                                                break;
                                                            case 4:
                                                                showLoading();
                                                                break;
                                                            case 5:
                                                                hideLoading();
                                                                break;

                                                            default:
                                                                break;
                                                        }
                                                        return false;
                                                    }
                                                });
                                                securityController.start();
                                            }
                                        // A type 2 action with any arg1 other than 11 or 12 falls
                                        // through to here and opens nothing.
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });
                            securityController.start();
                        }
                    }

                }

            } else {
                submitOrder();
            }
        } else {
            // A failed check hides loading and toasts the message, or a default when it is empty.
            hideLoading();
            String tips = event.errMsg;
            if (ValueUtil.isEmpty(tips)) {
                tips = BNApplication.instance().getString(R.string.tip_error_toast);
            }
            UiUtil.showToast(tips);

        }

    }

    /**
     * Shown only when the model has no benefit user id. The default layout text is replaced only
     * when there is a positive saving.
     */
    public void showRetryTips() {
        if (ValueUtil.isEmpty(submitModel.getBenefitUserId())) {
            LayoutInflater mInflater = (LayoutInflater) BNApplication.instance().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.pay_submit_retry_tip, null);

            // An unparseable or missing saving parses to 0, which keeps the default message. For
            // example, "150" gives a price string formatted into the message.
            int money = OrderUtils.parseIntOrDefault(submitModel.getSaveMoney(), 0);
            if (money > 0) {
                String show = OrderUtils.buildPriceSpanSimple(money, -1.0F, null).toString();

                String tips = BNApplication.instance().getString(R.string.submit_retry_message2);

                TextView message = (TextView) view.findViewById(R.id.submit_retry_message);
                message.setText(String.format(tips, show));
            }

            Button ok = (Button) view.findViewById(R.id.submit_retry_tips_ok);
            // The OK button dismisses the dialog but keeps the reference.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryDialog != null) {
                        retryDialog.dismiss();
                    }
                }
            });

            // A retry dialog that is still showing is dismissed before a new one is built.
            if (retryDialog != null && retryDialog.isShowing()) {
                retryDialog.dismiss();
                retryDialog = null;
            }

            Activity ownerActivity = getOwnerActivity();
            if (ownerActivity != null) {
                // The dialog is created and shown only when an owner activity exists; it can be
                // cancelled.
                retryDialog = new AlertDialog.Builder(ownerActivity).setView(view).setCancelable(true).create();
                retryDialog.show();
            }
        }
    }

    public void setRemark(String remark) {
        dealController.setPhone(remark);
    }

    /**
     * After an address change the commit area re-applies the status held in amountState.loadingStatus.
     */
    public void setAddress(SubmitBaseBean.SubmitAddressBean address) {
        addressController.setAddress(address);
        voucherController.applyLoadingStatus(dataController.amountState.loadingStatus);
    }

    public void setDealOption(String optionId) {
        priceController.selectActivity(optionId);
    }

    public void setOrderFields(String ecardid, String ecardname, String ecardstocknum, String ecardneed,
                               String costunit, String checksum) {
        priceController.selectGiftCard(ecardid, ecardname, ecardstocknum, ecardneed, costunit, checksum);
    }

    public void setVouchers(boolean isSelected, boolean isChanged, String vouchers, String token, SubmitInitOptimizedNetBean.SubmitVoucherBean[] vouchersees, int right) {
        priceController.selectVoucher(isSelected, isChanged, vouchers, token, vouchersees, right);
    }

    public void setInvoice(String invoiceTitle) {
        dealController.setPhone(invoiceTitle);
    }

    /**
     * Creates the dialog only when an activity exists. If none exists yet, a later call tries
     * again. Synchronized with hideLoading on this view's monitor.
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

    /**
     * Dismisses the dialog but keeps it, so showLoading can show it again.
     */
    private synchronized void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancelling the loading dialog cancels the login controller's pending requests and releases
     * the controller's stat handle. The loading flag is left as it is.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        loginController.cancelPendingRequests();
        ((SubmitPageCtrl) getController()).releaseStatHandle();
    }

    /**
     * Builds a fresh selection on each call: infoController fills it, then priceController applies
     * discounts, then the current token is copied in. The verification callbacks therefore set the
     * token before calling submitOrder.
     */
    private synchronized PaySelectionState buildSubmitInfo() {
        PaySelectionState info = new PaySelectionState();
        info = infoController.fillSubmitInfo(info);
        info = priceController.applyDiscount(info);
        info.token = dataController.token;

        return info;
    }

    @Override
    public void addItem(PaySelectionState paySelectionState) {
        pendingInfo = paySelectionState;
        loadingController.setLoadingStatus(LoadingStatus.Loading);
        priceController.refreshStatus(LoadingStatus.Loading);
        voucherController.applyLoadingStatus(LoadingStatus.Loading);

        loading.set(true);

        ((SubmitPageCtrl) getController()).updateDealItem(paySelectionState);
    }

    @Override
    public void removeItem(PaySelectionState paySelectionState) {
        pendingInfo = paySelectionState;
        loadingController.setLoadingStatus(LoadingStatus.Loading);
        priceController.refreshStatus(LoadingStatus.Loading);
        voucherController.applyLoadingStatus(LoadingStatus.Loading);

        loading.set(true);

        ((SubmitPageCtrl) getController()).updateDealOption(paySelectionState);
    }

    /**
     * isNewPayFlow returns true, so this takes the startSubmit path. The selection is rebuilt
     * here, so it includes the token current at this moment.
     */
    public void submitOrder() {
        if (isNewPayFlow()) {
            startSubmit(buildSubmitInfo());
        } else {
            startLbsPay(buildSubmitInfo());
        }
    }

    /**
     * Shows loading and hands the order to the controller with deliveryTime + 1. On success the loading
     * stays up until onPayStatus reports a result.
     */
    private void startSubmit(PaySelectionState paySelectionState) {
        showLoading();
        ((SubmitPageCtrl) getController()).trackSubmitStatistics(paySelectionState,
                dataController.priceState.deliveryCost, dataController.amountState.totalMoney, dataController.priceState.totalPrice,
                dataController.deliveryAddress != null ? dataController.deliveryAddress.id : null,
                dataController.deliveryTime + 1, new PayHelper.PayCallback() {

                    @Override
                    public void onResult(boolean isSucceed, long errCode, String errMsg) {
                        // On success the message argument carries the order id, which is logged
                        // and kept for onPayStatus.
                        if (isSucceed) {
                            orderId = errMsg;

                            logOrderSubmitted(orderId);

                            BNApplication.instance().statisticsService().
                                    onEvent("payingUser", "下单用户", null, null);
                        } else {
                            hideLoading();

                            // -1 shows a network-style toast. 12030920 shows a security failure
                            // toast and clears stored tokens, so the next check starts over. Any
                            // other code shows an alert, which needs a context.
                            if (errCode == -1) {
                                String tips = ValueUtil.isEmpty(errMsg) ? BNApplication.instance().
                                        getString(R.string.submit_login_failed_net) : errMsg;
                                UiUtil.showToast(tips);
                            } else if (errCode == 12030920L) {
                                String msg = ValueUtil.isEmpty(errMsg) ? BNApplication.instance().
                                        getString(R.string.submit_security_submit_fail_default) : errMsg;
                                UiUtil.showToast(msg);
                                SecurityTokenStore.clearTokens();
                            } else {
                                if (ValueUtil.isEmpty(errMsg)) {
                                    errMsg = BNApplication.instance().
                                            getString(R.string.submit_tips_comit_failed_msg);
                                }

                                Context context = getContext();
                                if (context != null) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(context).
                                            setMessage(errMsg).setCancelable(true).create();
                                    alertDialog.setCanceledOnTouchOutside(true);
                                    alertDialog.show();
                                }
                            }
                        }

                        // The token is cleared after every result, so it is never sent twice.
                        dataController.token = null;
                    }

                    @Override
                    public void onPayStatus(int status) {
                        // Pay status is reported with the order id kept from onResult.
                        SubmitView.this.onPayResult(status, orderId);
                    }

                    @Override
                    public Context getContext() {
                        // Context comes from the controller's activity, or is null when there is
                        // no controller.
                        return getController() != null ? getController().getActivity() : null;
                    }

                    @Override
                    public void onOrderCreated(String orderId, Map<String, String> payOrder) {
                        // Stores the created order id, the pay parameters and a freshly built
                        // selection.
                        payToken = orderId;
                        payParams = payOrder;
                        payInfo = buildSubmitInfo();
                    }
                });
    }

    /**
     * Logs a click event with the page name and the order id.
     */
    private void logOrderSubmitted(String orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", "OrderSubmit");
        params.put("order_id", orderId);

        BNApplication.getInstance().statisticsService().onEvent("clicklog", "5", null, params);
    }

    /**
     * Does nothing without an owner activity. It hands the stored payParams to the polymer pay
     * call and reports its result with the stored payToken.
     */
    private void startLbsPay(PaySelectionState paySelectionState) {
        Activity activity = getOwnerActivity();
        if (activity != null) {
            showLoading();
            BaiduLBSPay.getInstance().doPolymerPay(activity, new LBSPayBack() {
                @Override
                public void onPayResult(int resultCode, String result) {
                    SubmitView.this.onPayResult(resultCode, payToken);
                }
            }, payParams);
        }
    }

    /**
     * 1 leaves loading up; 2 hides it. 0 hides it, toasts success and opens the pay result page
     * for the order. Any other code hides it and toasts a failure.
     */
    private void onPayResult(int resultCode, String orderId) {
        switch (resultCode) {
            case 1:
                break;
            case 2:
                hideLoading();
                break;
            case 0:
                // 支付成功
                hideLoading();
                Toast.makeText(BNApplication.instance(),
                        R.string.submit_tips_pay_succeed_msg,
                        Toast.LENGTH_LONG).show();
                ((SubmitPageCtrl) getController()).openPayResult(orderId);
                break;
            default:
                hideLoading();
                Toast.makeText(BNApplication.instance(),
                        R.string.submit_tips_pay_failed_msg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    private boolean isNewPayFlow() {
        return true;
    }

    @Override
    public Activity getOwnerActivity() {
        return getActivity();
    }

    /**
     * Every error code except 9510208 counts as retryable.
     */
    private boolean isRetryableError(int errorCode) {
        switch (errorCode) {
            case 9510208:
                return false;
            default:
                return true;
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public SubmitInitNetBean.SubmitInitBean getInitBean() {
        // Null-safe when the model is missing; getQueryBean below works the same way.
        return submitModel != null ? submitModel.getInitBean() : null;
    }

    @Override
    public SubmitQueryNetBean.SubmitQueryBean getQueryBean() {
        return submitModel != null ? submitModel.getQueryBean() : null;
    }

    @Override
    public SubmitModel.ReservationInfo getReservationInfo() {
        return submitModel.getReservationInfo();
    }

    @Override
    public String getOrderToken() {
        // Returns the model's benefit user id as the order token.
        return submitModel.getBenefitUserId();
    }

    @Override
    public Map<String, SubmitModel.DealOptionItem> getDealOptions() {
        return submitModel.getMapOptionsNum();
    }

    @Override
    public void setDealOptions(Map<String, SubmitModel.DealOptionItem> map) {
        submitModel.setMapOptionsNum(map);
    }

    @Override
    public boolean isLoading() {
        return loading.get();
    }

    @Override
    public boolean isSubmitting() {
        // True when the model's calculation strategy is 0.
        return submitModel.getCalStrategy() == 0;
    }

    @Override
    public boolean isDataReady() {
        return dataInitialized;
    }

    @Override
    public void clearState() {
        ((SubmitPageCtrl) getController()).clearSelections();
        // Drops the pending selection and clears the loading flag after the controller clears its
        // selections. currentInfo is kept.
        pendingInfo = null;
        loading.set(false);
    }

    @Override
    public void notifyDataChanged() {
        // The three refresh methods below all go to refreshState: notifyDataChanged passes false
        // with 3, setSubmitEnabled passes its flag with 3, and setOptionSelected passes both of
        // its arguments.
        submitHelper.refreshState(false, 3);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitHelper.refreshState(enabled, 3);
    }

    @Override
    public void setOptionSelected(boolean selected, int option) {
        submitHelper.refreshState(selected, option);
    }

    @Override
    public boolean hasOption(int option) {
        // Delegates to the info controller's checkAmount; startLoading uses option 2.
        return infoController.checkAmount(option);
    }

    @Override
    public void updateOrderData(long tips,
                                String title, SubmitBaseBean.SubmitActivityBean[] promoBar,
                                String toast, SubmitInitOptimizedNetBean.SubmitVoucherBean[] voucherList,
                                boolean isVoucherRefreshed, boolean isVoucherCheck, boolean isVoucherChanged,
                                boolean isVoucherClick) {
        ((SubmitPageCtrl) getController()).openPromoSelection(tips, title, promoBar, toast,
                voucherList, isVoucherRefreshed, isVoucherCheck, isVoucherChanged, isVoucherClick);
    }

    @Override
    public void updateActivities(String activityId, SubmitBaseBean.SubmitActivityBean[] activities,
                                 SubmitBaseBean.SubmitItemActivityBean[] itemsPromo, boolean flag, boolean canUse) {
        ((SubmitPageCtrl) getController()).openPromoList(activityId, activities, itemsPromo, flag, canUse);
    }

    @Override
    public void updateContact(String AddrFormatText, String AddrName, String AddrPhone) {
        ((SubmitPageCtrl) getController()).openVoucherPicker(AddrFormatText, AddrName, AddrPhone);
    }

    @Override
    public void showMessage(String msg) {
        ((SubmitPageCtrl) getController()).openAddressSelector(msg);
    }

    @Override
    public void showHint(String message) {
        ((SubmitPageCtrl) getController()).openPhoneBind(message);
    }

    @Override
    public SubmitDataController getDataController() {
        return dataController;
    }

    @Override
    public void setLoadingStatus(LoadingStatus loadingStatus) {
        // Each of the three status methods here reaches one block: the price summary, the promo
        // block or the commit block. addItem and the query handlers set all three together.
        loadingController.setLoadingStatus(loadingStatus);
    }

    @Override
    public void showLoadingStatus(LoadingStatus loadingStatus) {
        priceController.refreshStatus(loadingStatus);
    }

    @Override
    public void hideLoadingStatus(LoadingStatus loadingStatus) {
        voucherController.applyLoadingStatus(loadingStatus);
    }

    /**
     * The click statistic is tracked before any validation, so blocked attempts are counted too.
     * Checks run in order and the first failure returns. deal_type 2 requires an address (deliveryAddress).
     * Any other deal_type, including a missing or unparseable one (default 1), requires a phone.
     */
    @Override
    public void startLoading() {
        OrderUtils.trackEventByResIds(R.string.submit_statistic_submit_id, R.string.submit_statistic_submit_ext);

        // With an init bean, deal_type "2" and no delivery address, the no-address toast shows and
        // submission stops. Without an init bean this check and the phone check are both skipped.
        if (submitModel.getInitBean() != null &&
                OrderUtils.parseIntOrDefault(submitModel.getInitBean().deal_type, 1) == 2 &&
                dataController.deliveryAddress == null) {
            UiUtil.showToast(R.string.submit_tips_comit_not_address);
            return;
        }

        // A null deal_type parses as 1, so it needs a phone. For example, deal_type "3" with an
        // empty phone shows the no-phone toast.
        if (submitModel.getInitBean() != null &&
                OrderUtils.parseIntOrDefault(submitModel.getInitBean().deal_type, 1) != 2 &&
                ValueUtil.isEmpty(dataController.phone)) {
            UiUtil.showToast(R.string.submit_tips_comit_no_phone);
            return;
        }

        // A failed amount check returns without a toast here.
        if (!infoController.checkAmount(2)) {
            return;
        }

        // A true result from refreshState blocks the submission.
        if (submitHelper.refreshState(false, 0)) {
            return;
        }

        // Loading is shown before the selection is built. startSubmit shows it again, and
        // showLoading reuses the same dialog.
        showLoading();

        PaySelectionState paySelectionState = buildSubmitInfo();

        // When the selection uses balance, the controller's applyCost runs with the total money
        // instead of submitOrder.
        if (paySelectionState.useBalance) {
            ((SubmitPageCtrl) getController()).applyCost(paySelectionState, dataController.amountState.totalMoney);
        } else {
            submitOrder();
        }
    }

    @Override
    public void resetState() {
        // Loading is shown before the controller reloads the data.
        showLoading();
        ((SubmitPageCtrl) getController()).reloadData();
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void stopLoading() {
        hideLoading();
    }

    @Override
    public long getRequestTime() {
        // Returns calcMaxDeduction of the price state and the info list.
        return SubmitHelper.calcMaxDeduction(dataController.priceState, dataController.info);
    }

    /**
     * dataState is only refreshed when checkPriceChange is set. Here a missing deal_type defaults to 0, unlike the
     * default of 1 in startLoading. queryCount keeps its old value when the "amount" option is absent.
     */
    @Override
    public SubmitDataController.DataState getLoadingState() {
        if (dataController.dataState.checkPriceChange) {
            dataController.dataState.originalPrice = OrderUtils.parseLongOrDefault(submitModel.getCurrentBestPrice(), 0L);
            dataController.dataState.dealType = OrderUtils.parseIntOrDefault(submitModel.getInitBean().deal_type, 0);
            // Fills a selection from a null argument and reads its "amount" deal option. For
            // example, a count of 3 sets queryCount to 3.
            SubmitModel.DealOptionItem amount = infoController.fillSubmitInfo(null).dealOptions.get("amount");
            if (amount != null) {
                dataController.dataState.queryCount = amount.count;
            }
        }

        return dataController.dataState;
    }

    @Override
    public PaySelectionState getPriceItem() {
        // Full selection, including discounts and the token; getShopItem below has only the info
        // controller's fields.
        return buildSubmitInfo();

    }

    @Override
    public PaySelectionState getShopItem() {
        return infoController.fillSubmitInfo(null);

    }

    @Override
    public PaySelectionState getDateItem() {
        // Returns the selection still waiting for a query result, or null.
        return pendingInfo;
    }

    @Override
    public PaySelectionState getTipsItem() {
        return currentInfo;

    }

    @Override
    public void replaceItem(PaySelectionState paySelectionState) {
        // Replaces the confirmed selection without touching the pending one.
        currentInfo = paySelectionState;
    }
}
