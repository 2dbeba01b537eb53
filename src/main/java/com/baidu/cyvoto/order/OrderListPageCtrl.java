/*
 * Controls the order list screen: it builds the page view and list model controller, and turns
 * user actions into model calls, payment requests and page launches. A long press puts the list
 * into edit mode, and deletion goes through the model controller while a synchronized busy flag
 * and a loading dialog stay up. Model change events come back through onDataChanged, and a menu
 * change is posted to a weak handler that leaves edit mode and reloads the list. The two payment
 * flows keep their pending requests in fields, so onDestroy can abort them, and any successful
 * child-page result triggers a refresh.
 */
package com.baidu.cyvoto.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.paycart.PayCartReTryNetBean;
import com.baidu.cyvoto.paycart.PayCartRequests;
import com.baidu.cyvoto.pay.PayHelper;
import com.baidu.cyvoto.quan.QuanListModel;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 订单列表页面控制器
 */
public class OrderListPageCtrl extends PTRListPageCtrl {

    /**
     * Request codes for the pages started for a result; onActivityResult does not tell them apart
     * and refreshes for any of them.
     */
    private static final int REQUEST_CODE_COMMENT_CREATE = 1;
    private static final int REQUEST_CODE_ORDERDETAIL = 2;
    private static final int REQUEST_CODE_STORECARD = 4;

    /**
     * Server error number meaning the order price changed; startPay's failure callback compares
     * against it.
     */
    private static final int MAPI_ERROR_CODE_PRICE_CHANGED = 1;

    /**
     * Created in onCreate, so it is null before onCreate runs, and every use checks for that.
     */
    private OrderListHandler handler;

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    @Override
    protected DefaultPageModelCtrl<OrderListModel> createModelCtrl(Uri modelUri) {
        // Builds a new controller from the page URI, while the overload below wraps a model that
        // already exists.
        return new OrderListModel.OrderListController(modelUri);
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // Assumes the model is an OrderListModel and hands it to the overridable
        // createListModelCtrl.
        return createListModelCtrl((OrderListModel) model);
    }

    protected DefaultPageModelCtrl<OrderListModel> createListModelCtrl(OrderListModel model) {
        return new OrderListModel.OrderListController(model);
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        handler = new OrderListHandler(this);
    }

    protected OrderListPage buildPageView() {
        return new OrderListPage(this);
    }

    @Override
    protected void onListViewCreated(View listView, Bundle savedState) {
        // Replaces the empty-list tip with a custom message and drawable before the first refresh,
        // so an empty first load shows that tip.
        TipViewBuilder.TipViewParam param = new TipViewBuilder.TipViewParam(BDApplication.instance().getString(R.string.order_tips_empty));
        param.drawable = BNApplication.getInstance().getResources().getDrawable(R.drawable.tip_empty_order);
        getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, param);
        
        ((OrderListPage) getPageView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Only the first long press consumes the event, by entering edit mode and
                // returning true. Once already in edit mode it returns false, so normal item
                // handling goes ahead.
                boolean ret = false;
                if (!((OrderListPage) getPageView()).isEditMode()) {
                    ((OrderListPage) getPageView()).setEditMode(true);
                    ret = true;
                }
                return ret;
            }
        });

        // Starts the first load only after the list view and its empty tip are set up.
        getPTRCtrl().performRefresh();
    }

    public void redirectTo(String location) {
        FragmentActivity activity = getActivity();
        // Does nothing for an empty location or when UiUtil.checkActivity rejects the current
        // activity.
        if (!TextUtils.isEmpty(location) && UiUtil.checkActivity(activity))
            UiUtil.redirect(activity, location);
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        if (event instanceof OrderListModel.OrderListModelChangeEvent) {
            OrderListModel.OrderListModelChangeEvent amne = (OrderListModel.OrderListModelChangeEvent) event;
            // A menu change is not passed to the superclass. The selected index is posted to the
            // handler, which resets edit mode and reloads the list outside this callback.
            if (amne.isMenuChanged()) {
                int index = amne.selectIndex;
                Message msg = new Message();
                msg.arg1 = index;
                msg.what = MSG_APPLY_HIDE_LOADING;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                return;
            } else {
                // A finished delete ends the busy state that deleteOrders set, then the event
                // still falls through to the superclass.
                if (amne.isDelFinished()) {
                    setBusy(false);
                    hideLoading();
                }
            }
        }
        super.onDataChanged(event);
    }

    @Override
    public void onDestroy() {
        // Aborts any pending payment requests so their callbacks stop reaching a destroyed
        // controller; a queued reload message is also dropped.
        releasePay();
        releaseCartPay();

        if (handler != null) {
            handler.removeMessages(MSG_APPLY_HIDE_LOADING);
        }

        super.onDestroy();
    }

    public void showLoading() {
        ((OrderListPage) getPageView()).showLoadingDialog();
    }

    public void hideLoading() {
        ((OrderListPage) getPageView()).dismissLoadingDialog();
    }

    /**
     * Message code used only between onDataChanged and OrderListHandler.
     */
    private static final int MSG_APPLY_HIDE_LOADING = 2;

    /**
     * Holds the controller through WeakHandler, so a queued message does not keep it alive.
     */
    private static final class OrderListHandler extends WeakHandler<OrderListPageCtrl> {

        OrderListHandler(OrderListPageCtrl owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // The owner may already be gone, or its activity may be checked out, by the time the
            // message runs; in either case it is ignored.
            OrderListPageCtrl ctrl = this.getOwner();
            if (ctrl == null)
                return;

            if (ctrl.checkActivity() == null)
                return;

            switch (msg.what) {
                case MSG_APPLY_HIDE_LOADING:
                    ((OrderListPage) ctrl.getPageView()).setEditMode(false);
                    ((OrderListPage) ctrl.getPageView()).setDelStatus(msg.arg1);

                    // Passing true makes reloadList set needReset on the model before refreshing.
                    ctrl.reloadList(true);
                    break;
            }

        }
    }

    public void deleteOrders(Set<String> selectedGroupId, Set<String> selectedChildId,
            Set<String> selectedLevelId) {
        // The loading dialog and busy flag go up before the request and are cleared either when a
        // delete-finished event arrives or when back is pressed.
        showLoading();
        setBusy(true);
        ((OrderListModel.OrderListController) getModelCtrl()).deleteOrders(selectedGroupId, selectedChildId,
                selectedLevelId);
    }

    /**
     * Guarded by the synchronized accessors below; onBackPressed reads it to decide whether a
     * delete is in flight.
     */
    private boolean busy = false;

    public synchronized boolean isBusy() {
        return busy;
    }

    public synchronized void setBusy(boolean b) {
        busy = b;
    }

    public void reloadList(boolean needReset) {
        ((OrderListModel) getModel()).needReset = needReset;
        getPTRCtrl().performRefresh(false, true);
        getPTRCtrl().getRefreshView().getRefreshableView().setSelection(0);
    }

    public void setEditMode(boolean isEditable) {
        ((OrderListModel.OrderListController) getModelCtrl()).setEditMode(isEditable);
    }

    public boolean isEditable() {
        return ((OrderListModel) getModel()).isEditable;
    }

    public int getShowType() {
        return ((OrderListModel) getModel()).hb_showtype;
    }

    public void openOrderDetail(String orderId, String source, boolean isCartOrder) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderId", orderId);
        // The "s" parameter is added only when a source is given, and "type" always comes from the
        // current model.
        if (!ValueUtil.isEmpty(source)) {
            paramsMap.put("s", source);
        }

        OrderListModel model = (OrderListModel) getModel();
        paramsMap.put("type", String.valueOf(model.type));

        // Style stays an empty string for normal orders and becomes the cart-unpaid style only for
        // cart orders.
        String style = "";

        if (isCartOrder) {
            style = OrderDetailModel.CART_UNPAID;
        }

        paramsMap.put("style", style);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("orderdetail", paramsMap)));
        startActivityForResult(intent, REQUEST_CODE_ORDERDETAIL);
    }

    public void openStoreCard(String orderId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Always marks the store card page as opened from payment.
        paramsMap.put("is_from_pay", "1");
        paramsMap.put("orderId", orderId);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("storecard", paramsMap)));
        startActivityForResult(intent, REQUEST_CODE_STORECARD);
    }
    
    /**
     * Pending order payment request, kept so releasePay can abort it; startPay overwrites it on
     * each call.
     */
    private PayHelper.PendingRequest payTask;
    
    public void startPay(final String orderId, final String channel, final String bankType, final String orderType,
            final String dealId, final int isOption) {
        showLoading();
        // Shows the loading dialog until a failure, or a payment status other than 1, hides it.
        payTask = PayHelper.payOrder(orderId, channel, bankType, orderType, dealId, "OrderList", new PayHelper.PayCallback() {

            // Starts null and is set by onResult when finish is true, and onPayStatus case 0
            // passes whatever value it holds to openOrderPayDone.
            String orderId = null;

            @Override
            public void onOrderCreated(String currentOrderId, Map<String, String> payInfo) {}

            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public void onRequestFailed(MApiRequest mapiRequest, MApiResponse mapiResponse) {
                hideLoading();
                // The error number is a long and is narrowed to int before being compared with the
                // price-changed code.
                int errorCode = new Long(mapiResponse.message().getErrorNo()).intValue();
                if (errorCode == MAPI_ERROR_CODE_PRICE_CHANGED) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Shows the price-changed dialog only while the activity exists and only
                        // when a dialog was returned; other errors go to the default PayCallback
                        // handling.
                        AlertDialog d = OrderUtils.showPriceChangedDialog(activity, orderType, dealId, channel,
                                mapiResponse.message().getErrorMsg(), isOption);
                        if (d != null) {
                            d.show();
                        }
                    }
                } else {
                    super.onRequestFailed(mapiRequest, mapiResponse);
                }
            }

            @Override
            public void onResult(boolean finish, long errno, String errmsg) {
                if (finish) {
                    // On success the errmsg argument carries the order id, which is kept for the
                    // success page.
                    orderId = errmsg;
                } else {
                    String msg = errmsg;
                    // A null message on failure falls back to the repay-failed string, which is
                    // shown only while a context is available.
                    if (msg == null) {
                        msg = BDApplication.instance().getString(R.string.submit_tips_repay_failed_msg);
                    }
                    Context context = getContext();
                    if (context != null) {
                        com.sina.weibo.sdk.utils.i.c(context, msg, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onPayStatus(int payStatus) {
                switch (payStatus) {

                    // Status 0 reloads the model and opens the pay-done page; status 1 changes
                    // nothing, so the loading dialog stays; status 2 only hides the dialog; any
                    // other status also reports failure.
                    case 0:
                        hideLoading();
                        com.sina.weibo.sdk.utils.i.b(BDApplication.instance(), R.string.submit_tips_pay_succeed_msg, Toast.LENGTH_SHORT);
                        getModelCtrl().startLoad();
                        // 支付成功调用
                        openOrderPayDone(orderId);
                        break;
                    case 1:
                        break;
                    case 2:
                        hideLoading();
                        break;
                    default:
                        hideLoading();
                        com.sina.weibo.sdk.utils.i.c(BDApplication.instance(), BDApplication.instance().getString(R.string.submit_tips_pay_failed_msg),
                                Toast.LENGTH_LONG);
                        break;
                }
            }

        });
    }

    // 支付成功调用
    public void openOrderPayDone(String oid) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The id goes in as order_id, and coupons are then prefetched through QuanListController
        // after the page starts.
        paramsMap.put("order_id", oid);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("orderpaydone", paramsMap)));
        startActivity(intent);
        QuanListModel.QuanListController.prefetchCouponsOnWifi();
    }

    /**
     * Pending cart repayment request, kept so releaseCartPay can abort it.
     */
    private PayCartRequests.PayCartRequest payCartTask;

    /**
     * @param orderId    购物车订单id
     * @param deleteType 关闭订单时购物车删除的策略
     */
    public void startCartPay(final String orderId, final int deleteType) {
        showLoading();
        payCartTask = PayCartRequests.createRePayOrder(orderId, deleteType, "MyPaying",
                new PayCartRequests.RePayCallback(orderId) {
                    @Override
                    public void onResult(boolean paySuccess, boolean needDelete, boolean needReload) {
                        // The dialog is hidden before any of the three outcomes is acted on, and
                        // they are not exclusive: one result can open the done page, reload the
                        // list and redirect to the cart.
                        hideLoading();
                        if (paySuccess) {
                            // payOrderId comes from the RePayCallback superclass, which was built
                            // with orderId.
                            openCartPayDone(payOrderId);
                        }

                        if (needReload) {
                            // 刷新数据
                            reloadList(false);
                        }

                        if (needDelete) {
                            PayCartReTryNetBean.PayCartReTryBean retry = getRetryBean();
                            // This local deleteType comes from the retry bean, or 0 when there is
                            // none, and the redirect uses it instead of the method parameter.
                            int deleteType = retry != null ? retry.deleteNum : 0;
                            // 跳转到购物车
                            redirectToShopCart(deleteType);
                        }
                    }

                    @Override
                    public Context getContext() {
                        return getActivity();
                    }
                });
    }

    public synchronized void releasePay() {
        // Synchronized and nulls the field, so a second call, for example from onDestroy, does
        // nothing.
        if (payTask != null) {
            PayHelper.abortRequest(payTask);
            payTask = null;
        }
    }

    public synchronized void releaseCartPay() {
        if (payCartTask != null) {
            PayCartRequests.abortRequest(payCartTask);
            payCartTask = null;
        }
    }

    // 填写评论页面
    public void openCommentCreate(String tuanId, String billId, String commentStatus) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("tuanId", tuanId);
        paramsMap.put("billId", billId);
        paramsMap.put("commentStatus", commentStatus);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("commentcreate", paramsMap)));
        startActivityForResult(intent, REQUEST_CODE_COMMENT_CREATE);
    }

    public void openCartPayDone(String orderId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // shoppingCartId is left out when the id is empty, so the page opens with no parameters.
        if (!ValueUtil.isEmpty(orderId)) {
            paramsMap.put("shoppingCartId", orderId);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("cartpaydone", paramsMap)));
        startActivity(intent);
        QuanListModel.QuanListController.prefetchCouponsOnWifi();
    }

    public void redirectToShopCart(int deleteType) {
        String shopCartUri = "cyvoto://component?compid=shopcart&comppage=shopcart&pagefrom=0";
        // A positive count is appended, for example 3 gives "...pagefrom=0&removeItemNum=3"; zero
        // or negative leaves the base URI.
        if (deleteType > 0) {
            shopCartUri += String.format("&removeItemNum=%d", deleteType);
        }
        UiUtil.redirect(BNApplication.instance(), shopCartUri);
        // The list reloads here only when no removal count was sent.
        if (deleteType <= 0) {
            this.reloadList(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, whatever the request code was.
        if (resultCode == Activity.RESULT_OK) {
            // An offline comment order id in the result stores true under off_key in the
            // off_preference file.
            if (data != null && data.hasExtra("offline_comment_order_id")) {
                PreferenceUtils.applyOrCommit(BNApplication.getInstance()
                        .getSharedPreferences("off_preference", Context.MODE_PRIVATE).edit()
                        .putBoolean("off_key", true));
            }
            // A score_flag of 5 clears two rate-popup flags whose keys end in the current version
            // name, for example "COMMENT_RATEPOP_TIME_FIRST_" followed by that name.
            if(data != null && data.getIntExtra("score_flag", 0) == 5){
                String version = BNApplication.getInstance().getVersionName();
                String commentRatePopTimeFirstKey = "COMMENT_RATEPOP_TIME_FIRST_"+version;
                String commentRatePopTimeCancelKey = "COMMENT_RATEPOP_TIME_CANCEL_"+version;
                BNApplication.getPreference().setCommentRatePop(commentRatePopTimeFirstKey, false);
                BNApplication.getPreference().setCommentRatePop(commentRatePopTimeCancelKey, false);
            }
            // Refreshes with the same arguments that reloadList passes, but leaves needReset as it
            // is and keeps the scroll position.
            getPTRCtrl().performRefresh(false, true);

        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first cancels a delete in flight, then leaves edit mode, and only when neither
        // applies returns false so normal back handling runs.
        if (isBusy()) {
            ((OrderListModel.OrderListController) getModelCtrl()).abortDeleteRequest();
            setBusy(false);
            hideLoading();
        } else {
            if (((OrderListPage) getPageView()).isEditMode()) {
                ((OrderListPage) getPageView()).setEditMode(false);
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean enablePageViewStatistics() {
        // Page view statistics are turned off for this page, while getPageName still reports
        // "OrderList".
        return false;
    }

    @Override
    protected String getPageName() {
        return "OrderList";
    }

}
