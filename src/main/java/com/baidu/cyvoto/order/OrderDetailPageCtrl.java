/*
 * Drives the order detail screen: it builds the model controller and view, loads or restores order
 * data, and reacts to user actions by opening other pages through URIs built by
 * ValueUtil.createUri. Payment goes through PayHelper for a single order and PayCartRequests for a
 * cart repayment; each pending request is held in a field so onDestroy can abort it. Two broadcast
 * receivers, registered in onCreate and removed in onDestroy, listen for insurance and comment
 * status updates about the order shown and refresh the page. Results from the comment and refund
 * pages arrive in onActivityResult, and most paths mark the hosting activity's result as RESULT_OK
 * so the caller can tell something changed.
 */
package com.baidu.cyvoto.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.detail.OrderQuanController.QrSender;
import com.baidu.cyvoto.pay.PayHelper;
import com.baidu.cyvoto.paycart.PayCartReTryNetBean;
import com.baidu.cyvoto.paycart.PayCartRequests;
import com.baidu.cyvoto.quan.QuanCodeBean;
import com.baidu.cyvoto.quan.QuanListModel;
import com.baidu.cyvoto.share.ShareContentBuilder;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.alvatix.R;
import com.sina.weibo.sdk.utils.i;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面控制器。
 */
public class OrderDetailPageCtrl extends DefaultPageCtrl {


    /**
     * Handle of the order payment in flight; set by payOrder and cleared by cancelPay, both
     * synchronized on this controller so an abort cannot interleave with a new assignment.
     */
    private PayHelper.PendingRequest payTask;
    /**
     * Handle of the cart repayment in flight; set by payShoppingCart and aborted and cleared by
     * cancelPayCart.
     */
    private PayCartRequests.PayCartRequest payCartTask;
    /**
     * Null until onCreateOptionsMenu runs, so onDataChanged checks it before toggling visibility.
     */
    private MenuItem shareMenuItem;

    /**
     * Plain handler passed to ShareHelper.share for its callbacks; separate from pageHandler
     * below.
     */
    private Handler handler = new Handler();

    /**
     * Holds the controller through WeakHandler so queued messages, such as the delayed one posted
     * from onActivityResult, do not keep a destroyed page alive.
     */
    private static final class OrderDetailHandler extends WeakHandler<OrderDetailPageCtrl> {

        /* package */ OrderDetailHandler(OrderDetailPageCtrl owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderDetailPageCtrl ctrl = getOwner();
            // Drops the message when the owner has been collected or checkActivity returns null,
            // so nothing touches a detached page.
            if (ctrl == null || ctrl.checkActivity() == null) {
                return;
            }

            int what = msg.what;
        }
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // The cast assumes the page model is an OrderDetailModel; any other model type throws
        // ClassCastException here.
        return createOrderModelCtrl((OrderDetailModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createOrderPageView();
    }

    @Override
    protected DefaultPageModelCtrl<OrderDetailModel> createModelCtrl(Uri uri) {
        // Used when the page starts from a URI rather than an existing model; both paths yield an
        // OrderDetailModelCtrl, which requestQuanCode relies on.
        return new OrderDetailModel.OrderDetailModelCtrl(uri);
    }

    /**
     * 创建OrderDetail的Controller。
     *
     * @param model Model
     * @return OrderDetail Controller
     */
    protected DefaultPageModelCtrl<OrderDetailModel> createOrderModelCtrl(
            OrderDetailModel model) {
        return new OrderDetailModel.OrderDetailModelCtrl(model);
    }

    /**
     * Assigned only in createOrderPageView, so it is null until the page view has been created.
     */
    private OrderDetailHandler pageHandler;

    /**
     * 创建OrderDetail的View。
     *
     * @return OrderDetail View
     */
    protected OrderDetailView createOrderPageView() {
        // Created together with the view so the handler exists before onActivityResult can post to
        // it.
        pageHandler = new OrderDetailHandler(OrderDetailPageCtrl.this);
        return new OrderDetailView(this, (OrderDetailModel) getModel());
    }

    /**
     * 获取页面名称。
     *
     * @return 页面名称
     */
    @Override
    protected String getPageName() {
        return "OrderDetail";
    }

    @Override
    protected boolean enablePageDropStatistics() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter1 = new IntentFilter("com.alvatix.broadcast.INSURANCE_APPIED");
        // The receivers are fields initialised at construction, so they already exist here; each
        // registration must be matched by the unregister in onDestroy, or the activity leaks the
        // receiver.
        getActivity().registerReceiver(insuranceReceiver, filter1);

        IntentFilter filter2 = new IntentFilter("com.alvatix.broadcast.COMMENT_STATUS");
        getActivity().registerReceiver(commentStatusReceiver, filter2);
    }

    @Override
    public void onDestroy() {
        // Any pending order payment or cart repayment request is aborted before the receivers are
        // removed and the page is torn down.
        cancelPay();
        cancelPayCart();
        getActivity().unregisterReceiver(insuranceReceiver);
        getActivity().unregisterReceiver(commentStatusReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((OrderDetailView) getPageView()).setOnPullStateListener(
                new PullToRefreshView.OnPullStateListener() {
                    @Override
                    public void onStateChanged(PullToRefreshView<? extends View> view,
                                               PullToRefreshView.RefreshViewStatus oldStatus, PullToRefreshView.RefreshViewStatus newStatus) {
                    }
                });

        ((OrderDetailView) getPageView()).setOnRefreshListener(
                new PullToRefreshView.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefresh<?> refreshView,
                                          PullToRefreshView.RefreshType refreshType) {
                        // A pull-to-refresh gesture simply reloads the whole order through the
                        // model controller.
                        getModelCtrl().startLoad();
                    }
                });

        // 页面重建时
        if (((OrderDetailModel) getModel()).isRestored()) {
            // A restored model in NORMAL status already holds data, so the view is fed a synthetic
            // change event (id 1, marked as cached and succeeded) instead of reloading; a restored
            // model in any other status is reloaded.
            if (((OrderDetailModel) getModel()).getStatus() == PageModel.ModelStatus.NORMAL) {
                OrderDetailModel.OrderDetailModelChangeEvent event
                        = new OrderDetailModel.OrderDetailModelChangeEvent(1);
                event.isCache = true;
                event.isSucceed = true;
                ((OrderDetailView) getPageView()).updateView(event);
            } else {
                getModelCtrl().startLoad();
            }
        } else if (getModelCtrl().needLoad()) {
            // A fresh page loads only when the model controller reports it needs data.
            getModelCtrl().startLoad();
        }

        setTitle(R.string.order_detail_title);
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        // Every tip view type, whatever its cause, is handled the same way by retrying the load.
        getModelCtrl().startLoad();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.orderdetail, menu);
        // Index 0 is taken as the share item; it stays hidden until onDataChanged decides to show
        // it.
        shareMenuItem = menu.getItem(0);
        shareMenuItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.order_detail_share && getModel() != null) {
            // An unpaid cart with exactly one item shares that item's deal, converted by
            // toTuanBean; otherwise the order's own tuan_detail is shared. If neither source
            // exists nothing is shared, but the call still falls through to super.
            if (((OrderDetailModel) getModel()).isCartAndNotPaid
                    && ((OrderDetailModel) getModel()).getCartDetailData() != null
                    && ((OrderDetailModel) getModel()).getCartDetailData().list != null
                    && ((OrderDetailModel) getModel()).getCartDetailData().list.length == 1) {
                // 购物车
                OrderCartDetailBean.CartListTuanDetail tuanDetail = ((OrderDetailModel) getModel()).
                        getCartDetailData().list[0].tuanDetail;
                ShareHelper.share(getActivity(), handler,
                        ShareContentBuilder.fromOrderTuan(toTuanBean(tuanDetail)),
                        getPageName());
                OrderUtils.trackEventByResIds(R.string.order_statistic_detail_share_id,
                        R.string.order_statistic_detail_share_ext);
            } else if (((OrderDetailModel) getModel()).getOrderDetailBean() != null
                    && ((OrderDetailModel) getModel()).getOrderDetailBean().tuan_detail != null) {
                OrderDetailNetBean.OrderDetailTuanBean tuanBean = ((OrderDetailModel) getModel()).getOrderDetailBean().
                        tuan_detail;
                ShareHelper.share(getActivity(), handler, ShareContentBuilder.fromOrderTuan(tuanBean),
                        getPageName());
                OrderUtils.trackEventByResIds(R.string.order_statistic_detail_share_id,
                        R.string.order_statistic_detail_share_ext);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public OrderDetailNetBean.OrderDetailTuanBean
    toTuanBean(OrderCartDetailBean.CartListTuanDetail tuanDetail) {
        // Copies only title, current and market price, image and share URL, which is what
        // ShareContentBuilder.fromOrderTuan is fed here; all other fields keep their defaults. A
        // null tuanDetail throws NullPointerException.
        OrderDetailNetBean.OrderDetailTuanBean tuan =
                new OrderDetailNetBean.OrderDetailTuanBean();
        tuan.min_title = tuanDetail.minTitle;
        tuan.current_price = tuanDetail.currentPrice;
        tuan.market_price = tuanDetail.marketPrice;
        tuan.tiny_image = tuanDetail.tinyImage;
        tuan.share_url = tuanDetail.shareUrl;

        return tuan;
    }

    /**
     * 通过模型控制器发送券码。
     *
     * @param quanBean Quan。
     * @param callBack 发送结果回调。
     */
    public void requestQuanCode(QuanCodeBean quanBean, QrSender.SendResultCallback callBack) {
        OrderDetailModel.OrderDetailModelCtrl modelCtrl
                = (OrderDetailModel.OrderDetailModelCtrl) getModelCtrl();
        // The cast holds because both createModelCtrl overloads return an OrderDetailModelCtrl.
        modelCtrl.sendCouponCode(quanBean, callBack);
    }

    /**
     * 打开退款详情页面。
     *
     * @param quanBean Quan。
     */
    public void openRefundDetail(QuanCodeBean quanBean) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("coupon_id", quanBean.coupon_id);
        params.put("coupon_code", quanBean.coupon_code);
        params.put("order_id", quanBean.order_id);
        params.put("refund_status", quanBean.refund_status);

        // The four coupon fields become query parameters of the refunddetail page URI.
        String uri = ValueUtil.createUri("refunddetail", params);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
        // Only model types "0" and "3" record a statistics event, each under its own event name;
        // an empty or other type opens the page without tracking.
        if (!TextUtils.isEmpty(((OrderDetailModel) getModel()).type)) {
            if ("0".equals(((OrderDetailModel) getModel()).type)) {
                BNApplication.getInstance().statisticsService().onEvent(
                        "Paid_Orderdetails_RefundDetail",
                        BNApplication.getInstance().getResources().getString(R.string.maidian_yifukuan),
                        null,
                        null);
            } else if ("3".equals(((OrderDetailModel) getModel()).type)) {
                BNApplication.getInstance().statisticsService().onEvent(
                        "Paid_Refund_Orderdetails_RefundDetail",
                        BNApplication.getInstance().getResources().getString(R.string.maidian_yituikuan),
                        null,
                        null);
            }
        }
    }

    /**
     * 我的订单详情支付
     */
    public synchronized void payOrder(String orderIds, String selectedVoucherIds,
                                      String selectedBalanceMoney, String selectedRedPacketMoney, String selectedCrowdFundingMoney, final int isOption) {
        ((OrderDetailView) getPageView()).showLoading();
        // showLoading above must be undone by every callback path that ends the flow; the status
        // switch and onRequestFailed do this, except status 1, which leaves the spinner showing.
        payTask = PayHelper.payOrder(orderIds, selectedVoucherIds, selectedBalanceMoney, selectedRedPacketMoney, selectedCrowdFundingMoney, "OrderDetail", new PayHelper.PayCallback() {
            @Override
            public void onPayStatus(int status) {
                switch (status) {
                    // Success: hides loading, sets RESULT_OK, toasts, reloads the order and opens
                    // the pay-done page with the orderId stored earlier by onResult.
                    case 0:
                        // 支付成功
                        ((OrderDetailView) getPageView()).hideLoading();
                        setResultOk();
                        i.b(BDApplication.instance(), R.string.submit_tips_pay_succeed_msg, Toast.LENGTH_SHORT);
                        getModelCtrl().startLoad();
                        openPayDonePage(orderId);
                        break;
                    case 1:
                        break;
                    // Status 2 just dismisses loading without any message.
                    case 2:
                        ((OrderDetailView) getPageView()).hideLoading();
                        break;
                    default:
                        ((OrderDetailView) getPageView()).hideLoading();
                        // 支付失败
                        i.o(BDApplication.instance(), null, BDApplication.instance()
                                .getString(R.string.submit_tips_pay_failed_msg));
                        break;
                }
            }

            @Override
            public Context getContext() {
                return OrderDetailPageCtrl.this.getActivity();
            }

            @Override
            public void onOrderCreated(String orderId, Map<String, String> params) {
            }

            @Override
            public void onResult(boolean success, long orderId, String message) {
                // On success the message string, not the numeric orderId argument, is stored and
                // later passed to openPayDonePage. On failure a missing message falls back to the
                // repay-failed text, shown only while a context is available.
                if (success) {
                    this.orderId = message;
                } else {
                    if (message == null) {
                        message = BDApplication.instance().getString(R.string.submit_tips_repay_failed_msg);
                    }
                    Context context = getContext();
                    if (context != null) {
                        i.c(context, message, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                ((OrderDetailView) getPageView()).hideLoading();
                // The error number is narrowed to int and compared with 1; that code opens the
                // price-changed dialog with the callback's orderType, dealId and channel plus this
                // call's isOption, while every other error goes to the default handling in super.
                if (new Long(response.message().getErrorNo()).intValue() == 1) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        AlertDialog alertDialog = OrderUtils.showPriceChangedDialog(activity, orderType, dealId, channel, response.message().getErrorMsg(), isOption);
                        if (alertDialog != null) {
                            alertDialog.show();
                        }

                    }
                } else {
                    super.onRequestFailed(request, response);
                }
            }
        });
    }

    /**
     * 购物车二次支付
     *
     * @param cartId 购物车id
     * @param type   类型
     */

    public void payShoppingCart(String cartId, int type) {
        ((OrderDetailView) getPageView()).showLoading();
        // The repayment request is stored so cancelPayCart can abort it when the page is
        // destroyed.
        payCartTask = PayCartRequests.createRePayOrder(cartId, type, "MyPaying",
                new PayCartRequests.RePayCallback(cartId) {
                    @Override
                    public Context getContext() {
                        return OrderDetailPageCtrl.this.getActivity();
                    }

                    @Override
                    public void onResult(boolean errorCartDiff, boolean repayFailed,
                                         boolean refreshPage) {
                        ((OrderDetailView) getPageView()).hideLoading();
                        // Only the combination no cart difference, no failure and refresh
                        // requested closes the page with RESULT_OK. Otherwise the flags act
                        // independently: for example errorCartDiff false, repayFailed true,
                        // refreshPage true reloads the order, then redirects to the cart with the
                        // retry bean's deleteNum, or 0 when there is no bean.
                        if (!errorCartDiff && !repayFailed && refreshPage) {
                            setResultOk();
                            back();
                            return;
                        }
                        if (errorCartDiff) {
                            // openCartPayDone also sets RESULT_OK and closes this page.
                            openCartPayDone(payOrderId);
                        }
                        if (refreshPage) {
                            getModelCtrl().startLoad();
                        }
                        if (repayFailed) {
                            PayCartReTryNetBean.PayCartReTryBean bean = getRetryBean();
                            int removeItemNum = bean != null ? bean.deleteNum : 0;
                            redirectToCart(removeItemNum);
                        }
                    }
                }
        );
    }

    public synchronized void cancelPay() {
        // Safe to call repeatedly; the null check and reset make a second call a no-op.
        if (payTask != null) {
            PayHelper.abortRequest(payTask);
            payTask = null;
        }
    }

    public synchronized void cancelPayCart() {
        // Same idempotent pattern as cancelPay, for the cart request.
        if (payCartTask != null) {
            PayCartRequests.abortRequest(payCartTask);
            payCartTask = null;
        }
    }

    /**
     * 打开晒单页面
     */
    public void openCommentCreate(String tuanId, String billId, String commentStatus) {
        // Throws NullPointerException if the order detail bean has not been loaded yet.
        String ugcPubSchema = ((OrderDetailModel) getModel()).getOrderDetailBean().ugcPubSchema;
        if (null != ugcPubSchema && ugcPubSchema.startsWith("cyvoto://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ugcPubSchema));
            startActivity(intent);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tuanId", tuanId);
            params.put("billId", billId);
            params.put("commentStatus", commentStatus);
            String uri = ValueUtil.createUri("commentcreate", params);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivityForResult(intent, 1);
        }
    }

    public void openDeliveryDetail(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        // The order id is the only query parameter of the deliverydetail page URI.
        String uri = ValueUtil.createUri("deliverydetail", params);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        startActivity(intent);
    }

    /**
     * 启动Refund页面。
     *
     * @param pay 支付信息，其中的金额为需要退款的金额
     */
    public void refundOrder(String orderIds, String selectedVoucherIds,
                            String selectedBalanceMoney, String selectedRedPacketMoney, String selectedCrowdFundingMoney, OrderDetailNetBean.OrderDetailPayBean pay) {
        // The refund page is not opened while offline; a centered toast asks the user to retry
        // instead.
        if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
            Toast toast = Toast.makeText(BNApplication.getInstance(), "网络不给力哦\n再试试吧", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // orderId is always set, even when null; the optional amounts are added only when
        // non-null, and money only when pay and its money are both present.
        params.put("orderId", orderIds);
        if (selectedVoucherIds != null) {
            params.put("voucherId", selectedVoucherIds);
        }
        if (selectedBalanceMoney != null) {
            params.put("balanceMoney", selectedBalanceMoney);
        }
        if (selectedRedPacketMoney != null) {
            params.put("redPacketMoney", selectedRedPacketMoney);
        }
        if (selectedCrowdFundingMoney != null) {
            params.put("crowdFundingMoney", selectedCrowdFundingMoney);
        }
        if (pay != null && pay.money != null) {
            params.put("money", pay.money);
        }

        String uri = ValueUtil.createUri("refund", params);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Request code 2 is answered in onActivityResult by stopping the view and reloading the
        // order.
        startActivityForResult(intent, 2);
    }

    /**
     * 打开指定地址
     *
     * @param url 需要打开的url
     */
    public void openUrl(String url) {
        // Null and empty URLs both end in a toast instead of starting an activity.
        if (TextUtils.isEmpty(url)) {
            UiUtil.showToast("跳转地址为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 拨打电话
     */
    public void dialService() {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing
        // the call.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /**
     * 启动订单支付后信息页面。
     *
     * @param orderId 订单号。
     */
    public void openPayDonePage(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        String uri = ValueUtil.createUri("orderpaydone", params);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        startActivity(intent);
        // Coupon prefetch runs after the pay-done page has been started.
        QuanListModel.QuanListController.prefetchCouponsOnWifi();
    }

    /**
     * 启动购物车支付后信息页面。
     */
    public void openCartPayDone(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        // An empty id is left out, so the cartpaydone URI then carries no shoppingCartId.
        if (!ValueUtil.isEmpty(orderId)) {
            params.put("shoppingCartId", orderId);
        }
        String uri = ValueUtil.createUri("cartpaydone", params);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        startActivity(intent);
        QuanListModel.QuanListController.prefetchCouponsOnWifi();
        // Unlike openPayDonePage, this also marks RESULT_OK and closes the detail page.
        setResultOk();
        back();
    }

    /**
     * 当购物车二次支付出错时，删除失效商品
     *
     * @param removeItemNum 删除商品的个数
     */
    public void redirectToCart(int removeItemNum) {
        String uri = "cyvoto://component?compid=shopcart&comppage=shopcart&pagefrom=0";
        // The count is appended only when positive; for example 2 adds removeItemNum=2 to the
        // query.
        if (removeItemNum > 0) {
            uri += String.format("&removeItemNum=%d", removeItemNum);
        }
        UiUtil.redirect(BNApplication.instance(), uri);
        // The page closes only when no items were removed; with removals it stays open behind the
        // cart.
        if (removeItemNum <= 0) {
            setResultOk();
            back();
        }
    }

    /**
     * 打开团单详情页面。
     *
     * @param tuanId 团id。
     * @param source 来源。
     */
    public void openTuanDetail(String tuanId, String source) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tuanid", tuanId);
        params.put("s", source);
        String uri = ValueUtil.createUri("tuandetail", params);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled results leave the page unchanged.
        if (Activity.RESULT_OK == resultCode) {

            if (data != null) {
                int score = data.getIntExtra("score_flag", 0);
                // A five-point score either posts message 1 to pageHandler after a 3000 ms delay,
                // when the rate-pop preference is on, or clears both version-keyed rate-pop
                // entries.
                if (score == 5) {
                    if (BNApplication.getPreference().getCommentRatePop()) {
                        pageHandler.sendEmptyMessageDelayed(
                                1, 3000);
                    } else {
                        String commentPopFirst = "COMMENT_RATEPOP_TIME_FIRST_"
                                + BNApplication.getInstance().getVersionName();
                        String commentPopLater = "COMMENT_RATEPOP_TIME_CANCEL_"
                                + BNApplication.getInstance().getVersionName();
                        BNApplication.getPreference().setCommentRatePop(commentPopFirst, false);
                        BNApplication.getPreference().setCommentRatePop(commentPopLater, false);
                    }
                }
            }

            // Request codes 0 and 3 resume the view, set RESULT_OK and close the page; code 1 also
            // refreshes the average score, code 2 also stops the view, and any other code just
            // reloads the order and sets RESULT_OK.
            if (requestCode != 0 && requestCode != 3) {
                if (requestCode == 1) {
                    ((OrderDetailView) getPageView()).refreshAverageScore();
                } else if (requestCode == 2) {
                    ((OrderDetailView) getPageView()).onPageStop();
                }
                getModelCtrl().startLoad();
                setResultOk();
            } else {
                ((OrderDetailView) getPageView()).onPageResume();
                setResultOk();
                back();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.cyvoto.app.DefaultPageCtrl#onDataChanged(com.baidu.cyvoto.app.PageModel.ModelChangeEvent)
     */
    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        if (event instanceof OrderDetailModel.OrderDetailModelChangeEvent) {
            OrderDetailModel.OrderDetailModelChangeEvent tmpEvent = (OrderDetailModel.OrderDetailModelChangeEvent) event;
            // The share item is hidden only when the event succeeded and asks to hide it; a failed
            // event or one without the flag shows it.
            if (tmpEvent.isSucceed && tmpEvent.isHideShareMenu) {
                if (shareMenuItem != null) {
                    shareMenuItem.setVisible(false);
                }
            } else {
                if (shareMenuItem != null) {
                    shareMenuItem.setVisible(true);
                }
            }

        }
        // The base class still receives every event, including ones of other types.
        super.onDataChanged(event);
    }

    /**
     * 设置Result为OK。
     */
    public void setResultOk() {
        Activity activity = getActivity();
        // A detached controller has no activity, so the result is silently skipped.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }
    }

    /**
     * 接收保险申请状态的广播
     */
    private BroadcastReceiver insuranceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The payload is a JSON string in the _params extra; a malformed payload is logged
                // and the broadcast is otherwise ignored.
                String params = intent.getStringExtra("_params");
                try {
                    JSONObject json = new JSONObject(params);
                    String orderId = json.getString("orderid");
                    int status = json.getInt("status");

                    // Only status 1 for the order currently shown reveals the insurance submit
                    // state; updates about other orders are ignored.
                    if (status == 1 && ((OrderDetailModel) getModel()).getOrderId().equals(orderId)) {
                        ((OrderDetailView) getPageView()).showInsuranceSubmit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * 接收评价状态的广播
     */
    private BroadcastReceiver commentStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String params = intent.getStringExtra("_params");
                try {
                    JSONObject json = new JSONObject(params);
                    String orderId = json.getString("orderid");
                    int score = json.getInt("score");
                    int status = json.getInt("status");

                    // A five-point comment with status 1 on this order clears the two
                    // version-keyed rate-pop entries, the same ones onActivityResult clears.
                    if (status == 1 && score == 5 && ((OrderDetailModel) getModel()).getOrderId().equals(orderId)) {
                        String commentPopFirst = "COMMENT_RATEPOP_TIME_FIRST_"
                                + BNApplication.getInstance().getVersionName();
                        String commentPopLater = "COMMENT_RATEPOP_TIME_CANCEL_"
                                + BNApplication.getInstance().getVersionName();
                        BNApplication.getPreference().setCommentRatePop(commentPopFirst, false);
                        BNApplication.getPreference().setCommentRatePop(commentPopLater, false);
                    }

                    // Any status 1 comment on this order refreshes the average score, reloads the
                    // order and marks RESULT_OK, whatever the score.
                    if (status == 1 && ((OrderDetailModel) getModel()).getOrderId().equals(orderId)) {
                        ((OrderDetailView) getPageView()).refreshAverageScore();
                        getModelCtrl().startLoad();
                        setResultOk();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
