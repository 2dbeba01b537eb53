package com.baidu.cyvoto.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.pay.PayHelper;
import com.baidu.cyvoto.paycart.PayCartRequests;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 订单列表（新）页面控制器: the orders of one status from the shop server, their pay, comment,
 * delete and detail actions. The row the user leaves from is asked for again when the user comes
 * back, so its state (paid, commented) is current.
 */
public class OrderNewListPageCtrl extends PTRListPageCtrl implements OrderListHost {

    private static final int REQUEST_CODE_COMMENT_CREATE = 1;
    private static final int REQUEST_CODE_ORDERDETAIL = 2;

    /** The row whose detail or action the user went to: its order and cart ids. */
    private String touchedOrderId;
    private String touchedCartId;

    private PayHelper.PendingRequest payTask;
    private PayCartRequests.PayCartRequest payCartTask;

    @Override
    protected PageView createPageView() {
        return new OrderNewListPage(this);
    }

    @Override
    protected OrderNewListModel.OrderNewListController createModelCtrl(Uri modelUri) {
        OrderNewListModel.OrderNewListController ctrl = new OrderNewListModel.OrderNewListController(modelUri);
        Bundle args = getArguments();
        if (args != null && args.containsKey("orderStatus")) {
            // a tab of the order list (bainuo.order.OrderListFragment): its status and type
            ctrl.getModel().setCurStatus(args.getInt("orderStatus"));
            ctrl.getModel().setCurOrderType(args.getString("orderType"));
        } else if (modelUri != null) {
            // the status of the orders shown (0 all, 1 unpaid, 2 usable, 3 to comment, 4 refund)
            // and their type
            ctrl.getModel().setCurStatus(OrderUtils.parseIntOrDefault(modelUri.getQueryParameter("status"), 0));
            ctrl.getModel().setCurOrderType(modelUri.getQueryParameter("orderType"));
        }
        return ctrl;
    }

    /** The order list asks the tab it shows to load again. */
    public void setNeedRefresh(boolean needRefresh) {
        if (needRefresh && getView() != null) {
            getPTRCtrl().performRefresh();
        }
    }

    @Override
    protected OrderNewListModel.OrderNewListController createModelCtrl(com.baidu.cyvoto.app.DefaultPageModel model) {
        return new OrderNewListModel.OrderNewListController((OrderNewListModel) model);
    }

    private OrderNewListModel.OrderNewListController listCtrl() {
        return (OrderNewListModel.OrderNewListController) getModelCtrl();
    }

    @Override
    protected void onListViewCreated(View listView, Bundle savedState) {
        TipViewBuilder.TipViewParam param = new TipViewBuilder.TipViewParam(
                BDApplication.instance().getString(R.string.order_tips_empty));
        param.drawable = BNApplication.getInstance().getResources().getDrawable(R.drawable.tip_empty_order);
        getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, param);
        getPTRCtrl().performRefresh();
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        if (event instanceof OrderNewListModel.OrderListModelChangeEvent
                && ((OrderNewListModel.OrderListModelChangeEvent) event).isDelFinished()) {
            hideLoading();
        }
        super.onDataChanged(event);
    }

    @Override
    public void onDestroy() {
        cancelPay();
        cancelPayCart();
        super.onDestroy();
    }

    // ---------------------------------- OrderListHost ----------------------------------

    @Override
    public void showLoading() {
        if (getPageView() != null) {
            ((OrderNewListPage) getPageView()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getPageView() != null) {
            ((OrderNewListPage) getPageView()).hideLoading();
        }
    }

    // ---------------------------------- list actions ----------------------------------

    /** Deletes the checked orders (plain, top-ten, cart and third-party ids). */
    public void deleteOrders(Set<String> orderIds, Set<String> topTenIds, Set<String> cartIds, Set<String> otherIds) {
        showLoading();
        listCtrl().requestDelete(orderIds, topTenIds, cartIds, otherIds);
    }

    /** Cancelling an unpaid order takes it off the list. */
    public void cancelOrder(String orderId) {
        if (ValueUtil.isEmpty(orderId)) {
            return;
        }
        showLoading();
        listCtrl().requestDelete(Collections.singleton(orderId), null, null, null);
    }

    /** The edit mode is kept for the next time the list opens. */
    public void onEditModeChanged(boolean isEditMode) {
        listCtrl().saveEditMode(isEditMode);
    }

    /** Remembers the row that the user acts on, so it is refreshed when the user comes back. */
    public void openOrderDetail(String orderId, String cartId, boolean isCartOrder) {
        touchedOrderId = isCartOrder ? "" : orderId;
        touchedCartId = isCartOrder ? cartId : "";
    }

    /** The order detail page of an order, or of a cart when isCartOrder. */
    public void openShoppingCartDetail(String orderId, String source, boolean isCartOrder) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderId", orderId);
        if (!ValueUtil.isEmpty(source)) {
            paramsMap.put("s", source);
        }
        paramsMap.put("style", isCartOrder ? OrderDetailModel.CART_UNPAID : "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("orderdetail", paramsMap)));
        startActivityForResult(intent, REQUEST_CODE_ORDERDETAIL);
    }

    public void openListItemDetail(OrderNewListItemBean bean) {
        if (bean != null) {
            openShoppingCartDetail(bean.isShoppingCart == 1 ? bean.shoppingCartId : bean.orderId, bean.s,
                    bean.isShoppingCart == 1);
        }
    }

    /** A detail page that the server names by its schema. */
    public void openDetailSchema(String schema) {
        if (!ValueUtil.isEmpty(schema)) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(schema)), REQUEST_CODE_ORDERDETAIL);
        }
    }

    public void openSchema(String schema) {
        Activity activity = getActivity();
        if (!TextUtils.isEmpty(schema) && UiUtil.checkActivity(activity)) {
            UiUtil.redirect(activity, schema);
        }
    }

    /** A schema of an operation button, told which order or cart it is for. */
    public void openRedirect(String schema, String orderId, String cartId) {
        if (ValueUtil.isEmpty(schema)) {
            return;
        }
        Uri.Builder builder = Uri.parse(schema).buildUpon();
        if (!ValueUtil.isEmpty(orderId)) {
            builder.appendQueryParameter("orderId", orderId);
        }
        if (!ValueUtil.isEmpty(cartId)) {
            builder.appendQueryParameter("shoppingCartId", cartId);
        }
        startActivityForResult(new Intent(Intent.ACTION_VIEW, builder.build()), REQUEST_CODE_ORDERDETAIL);
    }

    // 填写评论页面
    public void openCommentCreate(String dealId, String orderId, String commentStatus) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("tuanId", dealId);
        paramsMap.put("billId", orderId);
        paramsMap.put("commentStatus", commentStatus);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("commentcreate", paramsMap)));
        startActivityForResult(intent, REQUEST_CODE_COMMENT_CREATE);
    }

    // ---------------------------------- payment ----------------------------------

    /** Pays an unpaid order through the cashier; the row is asked for again afterwards. */
    public void payOrder(final String orderId, String dealId, String orderType, String source, String paySubChannel,
            int isOption) {
        cancelPay();
        showLoading();
        payTask = PayHelper.payOrder(orderId, dealId, orderType, source, paySubChannel, "OrderNewList",
                new PayHelper.PayCallback() {

                    @Override
                    public void onOrderCreated(String currentOrderId, Map<String, String> payInfo) {
                    }

                    @Override
                    public Context getContext() {
                        return getActivity();
                    }

                    @Override
                    public void onResult(boolean finish, long errno, String errmsg) {
                        if (!finish) {
                            hideLoading();
                            String msg = ValueUtil.isEmpty(errmsg)
                                    ? BDApplication.instance().getString(R.string.submit_tips_repay_failed_msg) : errmsg;
                            Toast.makeText(BDApplication.instance(), msg, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPayStatus(int payStatus) {
                        // 0 paid, 1 still paying, 2 not paid (cancelled), others failed
                        switch (payStatus) {
                            case 0:
                                hideLoading();
                                Toast.makeText(BDApplication.instance(), R.string.submit_tips_pay_succeed_msg,
                                        Toast.LENGTH_SHORT).show();
                                listCtrl().requestOrderUpdate(orderId, "", 0, OrderNewListPageCtrl.this);
                                break;
                            case 1:
                                break;
                            case 2:
                                hideLoading();
                                break;
                            default:
                                hideLoading();
                                Toast.makeText(BDApplication.instance(), R.string.submit_tips_pay_failed_msg,
                                        Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
    }

    /** Pays a cart order again. */
    public void payShoppingCart(final String cartId, int itemCount) {
        cancelPayCart();
        showLoading();
        payCartTask = PayCartRequests.createRePayOrder(cartId, itemCount, "OrderNewList",
                new PayCartRequests.RePayCallback(cartId) {
                    @Override
                    public void onResult(boolean paySuccess, boolean isOldOrder, boolean isRetry) {
                        hideLoading();
                        if (paySuccess || isRetry) {
                            listCtrl().requestOrderUpdate("", cartId, 0, OrderNewListPageCtrl.this);
                        }
                    }

                    @Override
                    public Context getContext() {
                        return getActivity();
                    }
                });
    }

    public synchronized void cancelPay() {
        if (payTask != null) {
            PayHelper.abortRequest(payTask);
            payTask = null;
        }
    }

    public synchronized void cancelPayCart() {
        if (payCartTask != null) {
            PayCartRequests.abortRequest(payCartTask);
            payCartTask = null;
        }
    }

    /** Back from a detail, comment or action page: the row the user left from is asked for again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!ValueUtil.isEmpty(touchedOrderId) || !ValueUtil.isEmpty(touchedCartId)) {
            listCtrl().requestOrderUpdate(touchedOrderId, touchedCartId, 0, this);
            touchedOrderId = null;
            touchedCartId = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (getPageView() != null && ((OrderNewListPage) getPageView()).isEditMode()) {
            ((OrderNewListPage) getPageView()).setEditMode(false, true);
            return true;
        }
        return false;
    }

    @Override
    protected String getPageName() {
        return "OrderNewList";
    }
}
