/*
 * Renders the detail page for either one order or an unpaid shopping cart, choosing per section by
 * the model's isCartAndNotPaid flag. onCreateView inflates the layout and runs the init methods,
 * which look up each section, wrap it in a section controller and attach click handlers. Each
 * successful OrderDetailModelChangeEvent then runs the update methods in a fixed order; all of
 * them read the shared orderModel. User actions go to OrderDetailPageCtrl through getController().
 * Menu and consumer-tips controllers report emptiness back through listeners that set the
 * collapsed flags and recompute the tab area, so tab layout depends on state set from several
 * places.
 */
package com.baidu.cyvoto.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.comment.CommentCacheHelper;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderCartDetailBean.OrderCartDetailData;
import com.baidu.cyvoto.order.OrderDetailNetBean.OrderDetailBean;
import com.baidu.cyvoto.order.OrderDetailNetBean.OrderDetailQuanBean;
import com.baidu.cyvoto.order.detail.CommentController;
import com.baidu.cyvoto.order.detail.DeliveryController;
import com.baidu.cyvoto.order.detail.OrderInfoController;
import com.baidu.cyvoto.order.detail.OrderQuanController;
import com.baidu.cyvoto.pay.CreditPaySubChannelInfo;
import com.baidu.cyvoto.quan.QuanCodeBean;
import com.baidu.cyvoto.quan.header.QuanHeaderController;
import com.baidu.cyvoto.tuandetail.BuyContent;
import com.baidu.cyvoto.tuandetail.Notice;
import com.baidu.cyvoto.tuandetail.SafeGuardInfo;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.cyvoto.tuandetail.controller.BuyContentController;
import com.baidu.cyvoto.tuandetail.controller.ConsumerTipsController;
import com.baidu.cyvoto.tuandetail.controller.EmptyStateListener;
import com.baidu.cyvoto.tuandetail.controller.NoticeController;
import com.baidu.cyvoto.tuandetail.controller.SafeGuardController2;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.tuan.core.util.DateUtil;
import com.baidu.tuan.core.util.Profiler;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Vector;

/**
 * Acts as the loading dialog's cancel listener and as the quan controller's action listener, so
 * payment cancellation, quan upload state and verification callbacks all land here and change the
 * refund and quan areas.
 */
@SuppressLint("InflateParams")
public class OrderDetailView extends PageView<OrderDetailModel> implements DialogInterface.OnCancelListener, OrderQuanController.QuanActionListener {

    // header view
    private PullToRefreshAnyView pullRefreshView;
    /**
     * Parent of every section; the init methods find their views here by id, so it must be
     * assigned before initView runs.
     */
    private LinearLayout contentView;
    /**
     * Drives the single-order goods header; in cart mode its model is set to null and
     * goodsInfoView is hidden, and the cart rows in goodsItems are used instead.
     */
    private QuanHeaderController cartGoodsController;
    private View goodsInfoView;
    /**
     * One button serves both flows: its click handler pays the cart in cart mode and pays the
     * single order otherwise.
     */
    private Button cartPayButton;
    private RelativeLayout cartPayLayout;

    private SafeGuardController2 safeGuardController;
    private View safeGuardDivider;

    private NoticeController noticeController;
    private View noticeView;
    private View noticeDividerTop;
    private View noticeDividerBottom;

    private ConsumerTipsController consumerTipsController;

    private BuyContentController menuController;
    /**
     * Result of the last updateMenu; updateTabColors reads it to decide whether to hide the menu
     * and show a lone divider, so updateMenu must run before the tabs are coloured.
     */
    private BuyContent buyContent;

    // Tab控件
    private TextView menuTitleText;
    private TextView consumerTipsTitleText;
    private View menuTitleIndicator;
    private View consumerTipsTitleIndicator;

    /**
     * Set by the menu controller's empty-state callback; true means the menu has nothing to show,
     * which hides dividers and margins in updateTabs.
     */
    private boolean menuCollapsed = false;
    /**
     * Set by the consumer-tips controller's empty-state callback and used only when the tips tab
     * is selected.
     */
    private boolean consumerTipsCollapsed = false;
    private View menuTipsDividerTop;
    private View menuTipsDividerBottom;

    // 订单相关
    private OrderInfoController orderInfoController;
    private LinearLayout refundStateLayout;
    private RelativeLayout refundLoadingView;
    private RelativeLayout refundFailView;
    private Button refundButton;

    private View quanView;
    private OrderQuanController quanController;
    /**
     * Recomputed by updateRefundState from the certificates; true while a matching quan is not in
     * status "2".
     */
    private boolean hasProcessingQuan = false;
    private View quanCreatingArea;

    private View quanCreatingAreaBottom;
    private View commentView;
    private CommentController commentController;
    private View commentDividerTop;
    private View commentDividerBottom;
    private View deliveryView;
    private DeliveryController deliveryController;

    private View cartShowMore;
    private TextView cartTotalInfo;
    private LinearLayout cartTotalInfoLayout;

    private TextView creatingQuanMsgView;

    // 多商品相关
    private LinearLayout goodsContainer;
    /**
     * The two cart rows that exist in the layout; cart items with index 0 and 1 bind here.
     */
    private GoodsItemHolder[] goodsItems;
    /**
     * Rows for cart items from index 2 on, inflated on demand and kept across updates; extra
     * holder n shows cart item n + 2.
     */
    private Vector<GoodsItemHolder> extraGoodsItems;

    /**
     * Toggled by the show-more row; when false at most two cart rows are visible.
     */
    private boolean cartExpanded = false;

    /**
     * Number of cart items last bound; stays 1 until a non-empty cart list arrives and is not
     * reset by a later empty list.
     */
    private int goodsCount = 1;

    private LoadingDialog loadingDialog;

    private View insuranceArea;
    private View insuranceEnableView;
    private View insuranceSubmitView;
    private Button insuranceEnableButton;
    private TextView insuranceSubmitTel;

    /**
     * Shared by all update methods and click handlers; several of them dereference it without a
     * null check, so it must be non-null from construction on.
     */
    private OrderDetailModel orderModel;

    /**
     * Kept from onCreateView so extra cart rows can be inflated later.
     */
    private LayoutInflater mInflater;

    /**
     * Ensures the end-to-end timing is reported at most once per view; a failed update also sets
     * it, so nothing is reported after a failure.
     */
    private boolean e2eStatDone = false;

    /**
     * Measures from the launch time in the intent extra "_startTime" to now on the
     * SystemClock.elapsedRealtime clock, so the sender must use that same clock. For example, a
     * start of 10000 and a current value of 10450 report 450 ms. Without the extra, startTime
     * stays 0, nothing is sent and the done flag stays false.
     */
    private void reportE2eSpeed(OrderDetailModel.OrderDetailModelChangeEvent orderDetailModelChangeEvent) {
        if (!e2eStatDone) {
            HashMap<String, Object> e2eNAParams = new HashMap<String, Object>(1);
            // Cached results report only the cache flag; the server log id, response time and
            // request path are added just for network results.
            e2eNAParams.put("iscache", orderDetailModelChangeEvent.isCache ? 1 : 0);
            if (!orderDetailModelChangeEvent.isCache) {
                e2eNAParams.put("serverlogid", orderDetailModelChangeEvent.logId);
                e2eNAParams.put("requestrunloop", orderDetailModelChangeEvent.respTime);
                e2eNAParams.put("requestpath", "/naserver/trade/orderdetail");
            }
            Activity activity = getActivity();
            long startTime = 0;
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    startTime = intent.getLongExtra("_startTime", 0);
                }
            }
            if (startTime > 0) {
                long elapsed = SystemClock.elapsedRealtime() - startTime;
                BNApplication.instance().statisticsService().onEventElapseNALog("E2ESpeed", "OrderDetail", elapsed, e2eNAParams);
                e2eStatDone = true;
                if (Profiler.sEnable) {
                    Profiler.milestone(getClass().getSimpleName() + ".e2e.end: " + elapsed + "ms");
                }
            }
        }
    }

    /**
     * 订单/购物车model
     *
     * @param controller
     * @param orderModel
     */
    public OrderDetailView(PageCtrl<OrderDetailModel, ?> controller, OrderDetailModel orderModel) {
        // Only stores the model; no views exist until onCreateView runs.
        super(controller);
        this.orderModel = orderModel;
    }

    @Override
    protected View onCreateView(LayoutInflater mInflater) {
        this.mInflater = mInflater;
        // The root of this layout is the pull-to-refresh container itself, so it is cast directly;
        // pull-to-refresh is switched off and only stopRefresh is called later.
        View root = mInflater.inflate(R.layout.order_detail_fragment, null);
        pullRefreshView = (PullToRefreshAnyView) root;
        pullRefreshView.setRefreshEnabled(false);
        contentView = (LinearLayout) root.findViewById(R.id.bg);

        // Runs after contentView is set because every init method looks up its views inside it.
        initView();

        return root;
    }

    @Override
    protected void onDestroyView() {
        // Lets the quan controller release what it holds when the view is torn down.
        if (quanController != null) {
            quanController.onDestory();
        }
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Only order-detail events carry the success flag and timing fields used below; other
        // event types are ignored.
        if (null == event || !(event instanceof OrderDetailModel.OrderDetailModelChangeEvent)) {
            return;
        }
        // The refresh indicator is stopped before checking success, so it also stops when the load
        // fails.
        pullRefreshView.stopRefresh();
        OrderDetailModel.OrderDetailModelChangeEvent orderDetailModelChangeEvent = (OrderDetailModel.OrderDetailModelChangeEvent) event;
        // Needs either an order bean or cart data; each update method then picks its source
        // through isCartMode. updateRefund runs after updateRefundState and sets the refund
        // button's visibility again from order type, status and certificates.
        if (orderDetailModelChangeEvent.isSucceed && orderModel != null && (orderModel.getOrderDetailBean() != null || orderModel.getCartDetailData() != null)) {
            reportE2eSpeed(orderDetailModelChangeEvent);
            updateGoodsInfo();
            updateCartTotal();
            updateSafeGuard();
            updateCartPay();
            updateRefundState();
            updateQuan();
            updateComment();
            updateDelivery();
            updateNotice();
            updateMenu();
            updateConsumerTips();
            updateOrderInfo();
            updateRefund();
            updateInsurance();
        } else {
            // A failed load closes the timing report so a later success is not reported.
            e2eStatDone = true;
        }
    }

    private boolean isCartMode() {
        // True only for an unpaid cart; a null model counts as single-order mode.
        return orderModel != null && orderModel.isCartAndNotPaid;
    }

    public void setOnRefreshListener(PullToRefreshView.OnRefreshListener listener) {
        // Has no effect when called before onCreateView, because the refresh view does not exist
        // yet.
        if (pullRefreshView != null) {
            pullRefreshView.setOnRefreshListener(listener);
        }
    }

    public void setOnPullStateListener(PullToRefreshView.OnPullStateListener listener) {
        if (pullRefreshView != null) {
            pullRefreshView.setOnPullStateListener(listener);
        }
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    /**
     * 显示加载框
     */
    public synchronized void showLoading() {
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
     * 隐藏加载框
     */
    public synchronized void hideLoading() {
        // Does nothing if showLoading never managed to create the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is shared by cart and single-order payment, so cancelling it cancels both on the
     * controller.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ((OrderDetailPageCtrl) getController()).cancelPay();
        ((OrderDetailPageCtrl) getController()).cancelPayCart();
    }

    /**********************************************************************************************************************************************************
     * 初始化UI
     **********************************************************************************************************************************************************/

    private void initView() {
        // Order matters at the end: initTabs calls updateTabs, which uses the menu and
        // consumer-tips controllers, so initMenu and initConsumerTips must run first.
        initGoodsInfo();
        initCartTotal();
        initSafeGuard();
        initCartPay();
        initRefundState();

        initQuan();
        initComment();
        initDelivery();
        initNotice();
        initMenu();
        initConsumerTips();
        initTabs();
        initOrderInfo();
        initRefund();
        initInsurance();
    }

    /**
     * 初始化商品详情，单商品/购物车多商品
     */
    private void initGoodsInfo() {
        // The single-order header; cart rows live in goodsContainer instead.
        goodsInfoView = contentView.findViewById(R.id.order_detail_goods_info);
        cartGoodsController = new QuanHeaderController(getActivity(), goodsInfoView);
        // Each action reported by the header records the same tuan statistic.
        cartGoodsController.setOnStatisticsListener(new ActionListener() {

            @Override
            public void onAction(int id, Object attachment) {
                OrderUtils.trackEventByResIds(R.string.order_statistic_detail_tuan_id, R.string.order_statistic_detail_tuan_ext);
            }
        });
        // Reads orderModel during view creation, so the model must already be set.
        cartGoodsController.setSourceTag(orderModel.getS());
        goodsContainer = (LinearLayout) contentView.findViewById(R.id.order_detail_goods);

        cartShowMore = contentView.findViewById(R.id.detail_shopping_cart_show_more);
        cartShowMore.setVisibility(View.GONE);

        // Exactly two fixed rows; updateGoodsInfo and updateGoodsVisibility index them with 0 and
        // 1 and send higher indexes to extraGoodsItems.
        goodsItems = new GoodsItemHolder[2];
        goodsItems[0] = new GoodsItemHolder(contentView.findViewById(R.id.order_detail_goods_info1));
        goodsItems[1] = new GoodsItemHolder(contentView.findViewById(R.id.order_detail_goods_info2));
        extraGoodsItems = new Vector<GoodsItemHolder>();

        // Flips cartExpanded and recomputes row visibility; no new binding is needed because all
        // rows are already bound.
        cartShowMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cartExpanded) {
                    cartExpanded = false;
                } else {
                    cartExpanded = true;
                }
                updateGoodsVisibility();
            }
        });
    }

    /**
     * In cart mode binds item j to fixed row j for j below 2 and to extra row j - 2 otherwise,
     * inflating a new extra row the first time it is needed. For example, 4 items bind to the two
     * fixed rows plus two extra rows, and a later 3-item cart reuses the first extra row and
     * leaves the second for updateGoodsVisibility to hide. An empty or missing list leaves rows
     * and goodsCount as they were.
     */
    private void updateGoodsInfo() {
        if (cartGoodsController != null) {
            if (isCartMode()) {
                OrderCartDetailBean.OrderCartDetailData orderDetailCartDetailData = orderModel.getCartDetailData();
                goodsInfoView.setVisibility(View.GONE);
                cartGoodsController.setModel(null);
                if ((orderDetailCartDetailData != null) && (orderDetailCartDetailData.list != null) && (orderDetailCartDetailData.list.length > 0)) {
                    goodsCount = orderDetailCartDetailData.list.length;
                    for (int j = 0; j < goodsCount; j++) {
                        if (j < 2) {
                            goodsItems[j].bindCartItem(j, orderDetailCartDetailData);
                        } else {
                            // Extra rows already inflated by an earlier update are rebound rather
                            // than inflated again.
                            if (j - 2 < extraGoodsItems.size()) {
                                extraGoodsItems.get(j - 2).bindCartItem(j, orderDetailCartDetailData);
                            } else {
                                if (mInflater == null) {
                                    // Falls back to the application's inflater when none was kept
                                    // from onCreateView.
                                    mInflater = (LayoutInflater) BNApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                }
                                View addView = mInflater.inflate(R.layout.quan_detail_goods_info, null);
                                // Inserts at childCount - 2, so the last two children of
                                // goodsContainer stay after every added row.
                                goodsContainer.addView(addView, goodsContainer.getChildCount() - 2);
                                GoodsItemHolder tmp = new GoodsItemHolder(addView);
                                tmp.bindCartItem(j, orderDetailCartDetailData);
                                extraGoodsItems.add(tmp);
                            }
                        }
                    }
                    updateGoodsVisibility();
                }
            } else {
                goodsInfoView.setVisibility(View.VISIBLE);
                cartGoodsController.setModel(OrderUtils.toQuanHeaderInfo(orderModel.getOrderDetailBean()));
            }
        }
    }

    /**
     * Shows the first min(goodsCount, 2) rows when collapsed and all goodsCount rows when
     * expanded, and hides the rest. For example, with 4 items collapsed, show-more is visible,
     * rows 0 and 1 are shown, and h ends at 2, so extra rows 0 and 1 are hidden; expanded,
     * show-more is hidden and all four rows are shown. It relies on updateGoodsInfo having created
     * at least goodsCount - 2 extra rows.
     */
    private void updateGoodsVisibility() {
        if (goodsCount <= 2) {
            cartShowMore.setVisibility(View.GONE);
        } else {
            cartShowMore.setVisibility(View.VISIBLE);
        }
        // Holds the number of rows to show, not a View visibility constant.
        int visibility = goodsCount;
        if (cartExpanded) {
            cartShowMore.setVisibility(View.GONE);
        } else {
            visibility = (goodsCount < 2) ? goodsCount : 2;
        }


        int h = 0;
        for (; h < visibility; h++) {
            if (h < 2) {
                goodsItems[h].itemView.setVisibility(View.VISIBLE);

            } else {
                extraGoodsItems.get(h - 2).itemView.setVisibility(View.VISIBLE);
            }

        }

        // With fewer than two rows shown, the unused fixed row and every extra row are hidden.
        if (h < 2) {
            for (; h < 2; h++) {
                goodsItems[h].itemView.setVisibility(View.GONE);
            }
            for (int j = 0; j < extraGoodsItems.size(); j++) {
                extraGoodsItems.get(j).itemView.setVisibility(View.GONE);
            }
        }

        // Hides the extra rows past the shown count, covering rows left from a longer earlier
        // cart.
        if (h < extraGoodsItems.size() + 2) {
            for (; h < extraGoodsItems.size() + 2; h++) {
                extraGoodsItems.get(h - 2).itemView.setVisibility(View.GONE);

            }
        }

    }

    private void initCartTotal() {
        cartTotalInfo = (TextView) contentView.findViewById(R.id.order_detail_cart_total_info);
        cartTotalInfoLayout = (LinearLayout) contentView.findViewById(R.id.cart_total_info);
        // Hidden until an update confirms cart mode.
        cartTotalInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the resource template with the item count and total money, then adds the styled pay
     * amount through buildCartTotalText. A missing or empty totalMoney becomes an empty string,
     * and an unparseable one goes through string2Long with default 0. Without cart data the layout
     * is shown but its text is left unchanged.
     */
    private void updateCartTotal() {
        if (isCartMode()) {

            OrderCartDetailBean.OrderCartDetailData orderDetailCartDetailData = orderModel.getCartDetailData();
            cartTotalInfoLayout.setVisibility(View.VISIBLE);
            if (orderDetailCartDetailData != null) {
                String totalMoney = "";
                if (!TextUtils.isEmpty(orderDetailCartDetailData.totalMoney)) {
                    long junit = ValueUtil.string2Long(orderDetailCartDetailData.totalMoney, 0);
                    totalMoney = ValueUtil.removeFloatZero(junit);
                }

                String clienttext = String.format(getController().getString(R.string.order_detail_shopping_cart_info), orderDetailCartDetailData.totalCount, totalMoney);
                SpannableString displayText = buildCartTotalText(clienttext, orderDetailCartDetailData.totalPayMoney);
                if (cartTotalInfo != null) {
                    cartTotalInfo.setText(displayText);
                }
            }
        } else {
            cartTotalInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化安全保障
     */
    private void initSafeGuard() {
        // The divider under the safeguard section follows the controller's empty state. The
        // listener reads safeGuardDivider only when it is called, so the lookup below must finish
        // before the first state change.
        safeGuardController = new SafeGuardController2(getActivity(), contentView);
        safeGuardController.setStateListener(new EmptyStateListener() {

            @Override
            public void setEmpty(boolean isEmpty) {
                safeGuardDivider.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        safeGuardDivider = contentView.findViewById(R.id.order_detail_protection_devider_bottom);
    }

    /**
     * Formats the pay-money resource with content and a price span built from price parsed as an
     * int, with 0 when parsing fails. Colour and size spans then run from content.length() + 5 to
     * the end; with a 20-character content they start at index 25. The offset is tied to the
     * wording of the resource string.
     */
    private SpannableString buildCartTotalText(String content, String price) {
        String rawText1 = String.format(getController().getResources().getString(R.string.order_detail_shopping_cart_pay_money), content, OrderUtils.buildPriceSpanSimple(
                OrderUtils.parseIntOrDefault(price, 0), -1.0F, null));
        SpannableString displayText1 = new SpannableString(rawText1);
        ForegroundColorSpan span1 = new ForegroundColorSpan(getController().getResources().getColor(R.color.alvatix_color));
        AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(getController().getResources().getDimensionPixelSize(R.dimen.order_cart_total_price_font_size));
        displayText1.setSpan(span1, content.length() + 5, displayText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText1.setSpan(span3, content.length() + 5, displayText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return displayText1;
    }

    /**
     * Converts safeguard data from cart or order form into SafeGuardInfo[]; when the source is
     * missing, null is passed so the controller clears the section.
     */
    private void updateSafeGuard() {

        if (safeGuardController != null && orderModel != null) {
            SafeGuardInfo[] safeGuardInfos = null;

            if (isCartMode()) {

                if (orderModel.getCartDetailData() != null && orderModel.getCartDetailData().safeguardInfo != null) {
                    safeGuardInfos = OrderUtils.toCartSafeGuardInfos(orderModel.getCartDetailData().safeguardInfo);
                }
            } else {
                if (orderModel.getOrderDetailBean() != null && orderModel.getOrderDetailBean().tuan_detail != null) {
                    safeGuardInfos = OrderUtils.toSafeGuardInfos(orderModel.getOrderDetailBean().tuan_detail.safeguard_info);
                }
            }
            safeGuardController.setModel(safeGuardInfos);
        }
    }


    /**
     * In cart mode, pays the cart with its id and item count, using 0 when the list is null.
     * Otherwise it pays the order, passing the credit channel only when the first sub-channel
     * entry is exactly BAIFUBAO_CREDIT, and null in every other case.
     */
    private void initCartPay() {
        cartPayLayout = (RelativeLayout) pullRefreshView.findViewById(R.id.cart_pay_layout);
        cartPayButton = (Button) pullRefreshView.findViewById(R.id.order_detail_cart_pay);
        cartPayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (orderModel != null && orderModel.getCartDetailData() != null && isCartMode()) {

                    int goodsCount = 0;
                    if (orderModel.getCartDetailData().list != null) {
                        goodsCount = orderModel.getCartDetailData().list.length;
                    }

                    ((OrderDetailPageCtrl) getController()).payShoppingCart(orderModel.getCartDetailData().shoppingCartId, goodsCount);
                } else {
                    if (orderModel != null && orderModel.getOrderDetailBean() != null) {
                        String channel = null;
                        if (orderModel.getOrderDetailBean().paySubChannelInfo != null && orderModel.getOrderDetailBean().paySubChannelInfo.length > 0) {
                            CreditPaySubChannelInfo credit = orderModel.getOrderDetailBean().paySubChannelInfo[0];
                            if (!TextUtils.isEmpty(credit.paySubChannel)) {
                                if (credit.paySubChannel.equals("BAIFUBAO_CREDIT")) {
                                    channel = "BAIFUBAO_CREDIT";
                                }
                            }
                        }
                        // Defaults to 0 when tuan_detail is missing; the order-bean null check
                        // here is already ensured by the enclosing condition.
                        int isOption = (orderModel.getOrderDetailBean() == null) || (orderModel.getOrderDetailBean().tuan_detail == null) ? 0
                                : orderModel.getOrderDetailBean().tuan_detail.isOption;
                        ((OrderDetailPageCtrl) getController()).payOrder(orderModel.getOrderDetailBean().orderId, orderModel.getOrderDetailBean().dealId,
                                orderModel.getOrderDetailBean().type, orderModel.getS(), channel, isOption);
                    }
                }
            }
        });
    }

    /**
     * In cart mode the button is disabled once every group buy in the list has ended; the layout
     * is shown only when cart data exists and is otherwise left untouched. For a single order the
     * pay area appears only when status equals "1", ignoring case.
     */
    private void updateCartPay() {

        if (isCartMode()) {
            if (orderModel.getCartDetailData() != null) {
                if (OrderUtils.allGroupbuyEnded(orderModel.getCartDetailData().list)) {
                    cartPayButton.setEnabled(false);
                } else {
                    cartPayButton.setEnabled(true);
                }
                cartPayLayout.setVisibility(View.VISIBLE);
            }

        } else {

            if (orderModel.getOrderDetailBean() == null || !(orderModel.getOrderDetailBean().status != null && orderModel.getOrderDetailBean().status.equalsIgnoreCase("1"))) {
                cartPayLayout.setVisibility(View.GONE);
            } else {
                cartPayLayout.setVisibility(View.VISIBLE);
                // Compares server time in seconds with the deal's end time. For example, an end of
                // 1000 and a server time of 1001 disable the button. An end time that is present
                // but not a number parses to Long.MAX_VALUE and keeps the button enabled.
                if (orderModel.getOrderDetailBean().tuan_detail != null &&
                        (!ValueUtil.isEmpty(orderModel.getOrderDetailBean().tuan_detail.groupon_end_time)) &&
                        (((DateUtil.serverTimeMillis() / 1000)) > OrderUtils.parseLongOrDefault(orderModel.getOrderDetailBean().tuan_detail.groupon_end_time, Long.MAX_VALUE))) {
                    cartPayButton.setEnabled(false);
                } else {
                    cartPayButton.setEnabled(true);
                }
            }
        }
    }

    private void initComment() {
        commentView = contentView.findViewById(R.id.order_detail_comment);
        commentDividerTop = contentView.findViewById(R.id.order_detail_comment_devider_top);
        commentDividerBottom = contentView.findViewById(R.id.order_detail_comment_devider_bottom);

        // The controller also receives both dividers and handles their display itself.
        commentController = new CommentController(getActivity(), commentView, commentDividerTop, commentDividerBottom);
        commentController.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens comment creation with the current comment status, then records a statistic
                // chosen by that status: 1, also the default for a missing or bad value, records
                // the comment event and 2 records the comment-detail event; any other value
                // records nothing.
                if (orderModel.getOrderDetailBean() != null) {
                    ((OrderDetailPageCtrl) getController()).openCommentCreate(orderModel.getOrderDetailBean().dealId, orderModel.getOrderDetailBean().orderId,
                            orderModel.getOrderDetailBean().commentStatus);
                    int status = OrderUtils.parseIntOrDefault(orderModel.getOrderDetailBean().commentStatus, 1);
                    if (status == 1) {
                        OrderUtils.trackEventByResIds(R.string.order_statistic_detail_comment_id, R.string.order_statistic_detail_comment_ext);
                    } else if (status == 2) {
                        OrderUtils.trackEventByResIds(R.string.order_statistic_detail_commentdetail_id, R.string.order_statistic_detail_commentdetail_ext);
                    }
                }
            }
        });
    }

    /**
     * Hides the comment section and its dividers for carts; for orders it shows them and passes
     * the bean on only when one is loaded.
     */
    private void updateComment() {

        if (commentController != null) {

            if (isCartMode()) {
                commentView.setVisibility(View.GONE);
                commentDividerBottom.setVisibility(View.GONE);
                commentDividerTop.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
                commentDividerBottom.setVisibility(View.VISIBLE);
                commentDividerTop.setVisibility(View.VISIBLE);
                if (orderModel != null && orderModel.getOrderDetailBean() != null) {
                    commentController.setModel(orderModel.getOrderDetailBean());
                }
            }
        }
    }

    /**
     * 初始化团购券
     */
    private void initQuan() {
        // The quan list view plus a separate area that shows a message while coupons are still
        // being created.
        quanView = contentView.findViewById(R.id.order_detail_quan);
        quanCreatingArea = contentView.findViewById(R.id.quan_creating_area);
        quanCreatingAreaBottom = contentView.findViewById(R.id.quan_creating_area_bottom);
        creatingQuanMsgView = (TextView) contentView.findViewById(R.id.creating_quan_msg);

        quanController = new OrderQuanController(getActivity(), quanView);
        // QR sending and refund-detail requests are forwarded to the page controller; quan state
        // callbacks come back through onButtonState and onVerified.
        quanController.setQrSender(new OrderQuanController.QrSender() {

            @Override
            public void sendQr(QuanCodeBean model, SendResultCallback cb) {

                ((OrderDetailPageCtrl) getController()).requestQuanCode(model, cb);
            }
        });
        quanController.setRefundClickListener(new OrderQuanController.RefundClickListener() {

            @Override
            public void onRefundClick(QuanCodeBean model) {
                if (model != null) {
                    ((OrderDetailPageCtrl) getController()).openRefundDetail(model);
                }
            }
        });

        quanController.setStateListener(this);
    }

    /**
     * Shows the creating area only when couponCreating is "1" and a message is present; quanView
     * ends up visible in that branch. Otherwise both creating areas are hidden and quanView keeps
     * its visibility. The controller then gets reservation info, the deal id and quan beans built
     * from the certificates.
     */
    private void updateQuan() {

        // Quans are hidden in cart mode and when the order bean is not loaded.
        if (quanController == null || orderModel.getOrderDetailBean() == null || isCartMode()) {
            quanView.setVisibility(View.GONE);
            quanCreatingArea.setVisibility(View.GONE);
            quanCreatingAreaBottom.setVisibility(View.GONE);
        } else {
            quanCreatingAreaBottom.setVisibility(View.VISIBLE);
            if ("1".equals(orderModel.getOrderDetailBean().couponCreating)
                    && !TextUtils.isEmpty(orderModel.getOrderDetailBean().couponCreatingMsg)) {
                quanView.setVisibility(View.GONE);
                quanCreatingArea.setVisibility(View.VISIBLE);
                quanView.setVisibility(View.VISIBLE);
                creatingQuanMsgView.setText(orderModel.getOrderDetailBean().couponCreatingMsg);
            } else {
                quanCreatingArea.setVisibility(View.GONE);
                quanCreatingAreaBottom.setVisibility(View.GONE);
            }
            quanController.setReserveInfos(orderModel.getOrderDetailBean().extInfo);
            quanController.dealId = orderModel.getOrderDetailBean().dealId;
            quanController.setModel(OrderUtils.toQuanCodeBeans(orderModel.getOrderDetailBean().certificates, orderModel.getOrderDetailBean()));
        }
    }

    private void initDelivery() {
        deliveryView = contentView.findViewById(R.id.order_detail_delivery);
        deliveryController = new DeliveryController(getActivity(), deliveryView);
        // Clicking opens delivery detail only when an order bean is loaded.
        deliveryController.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (orderModel.getOrderDetailBean() != null) {
                    ((OrderDetailPageCtrl) getController()).openDeliveryDetail(orderModel.getOrderDetailBean().orderId);
                }
            }
        });
    }

    /**
     * Passes the order bean even when it is null, leaving the controller to deal with a missing
     * order.
     */
    private void updateDelivery() {

        if (deliveryController == null) {
            deliveryView.setVisibility(View.GONE);
        } else if (isCartMode()) {
            deliveryView.setVisibility(View.GONE);
        } else {
            deliveryView.setVisibility(View.VISIBLE);
            deliveryController.setModel(orderModel.getOrderDetailBean());
        }
    }

    private void initNotice() {
        noticeView = contentView.findViewById(R.id.order_detail_notice);
        noticeController = new NoticeController(getActivity(), noticeView);
        // Both notice dividers follow the controller's empty state; as with safeguard, they are
        // looked up below before any state change can read them.
        noticeController.setStateListener(new EmptyStateListener() {

            @Override
            public void setEmpty(boolean isEmpty) {
                noticeDividerTop.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                noticeDividerBottom.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        noticeDividerTop = contentView.findViewById(R.id.order_detail_notice_devider_top);
        noticeDividerBottom = contentView.findViewById(R.id.order_detail_notice_devider_bottom);
    }

    /**
     * Wraps the bean's notice text in a Notice; a missing bean or notice passes null so the
     * controller can report empty.
     */
    private void updateNotice() {

        if (noticeController != null) {

            if (isCartMode()) {
                noticeView.setVisibility(View.GONE);
                noticeDividerTop.setVisibility(View.GONE);
                noticeDividerBottom.setVisibility(View.GONE);
            } else {
                noticeView.setVisibility(View.VISIBLE);
                noticeDividerTop.setVisibility(View.VISIBLE);
                noticeDividerBottom.setVisibility(View.VISIBLE);
                Notice noticeModel = null;
                if (orderModel.getOrderDetailBean() != null && orderModel.getOrderDetailBean().notice != null) {
                    noticeModel = new Notice();
                    noticeModel.notice = orderModel.getOrderDetailBean().notice;
                }
                noticeController.setModel(noticeModel);
            }
        }
    }

    private void initMenu() {
        // The false argument is also passed to the consumer-tips controller.
        menuController = new BuyContentController(getActivity(), contentView.findViewById(R.id.order_detail_menu_info), false);
        menuController.setStateListener(new EmptyStateListener() {

            @Override
            public void setEmpty(boolean isEmpty) {
                // Emptiness of the menu feeds the tab layout, so every change to it re-runs
                // updateTabs.
                menuCollapsed = isEmpty;
                updateTabs();
            }
        });
        menuController.setOnStatisticsListener(new ActionListener() {
            @Override
            public void onAction(int id, Object attachment) {
                OrderUtils.trackEventByResIds(R.string.order_statistic_detail_menu_id, R.string.order_statistic_detail_menu_ext);
            }
        });
        menuTipsDividerTop = contentView.findViewById(R.id.order_detail_menu_consumer_tips_devider_top);
        menuTipsDividerBottom = contentView.findViewById(R.id.order_detail_menu_consumer_tips_devider_bottom);
    }

    /**
     * buyContent is cleared first so a stale menu from an earlier update is never shown. Carts get
     * a menu only when they hold exactly one item with tuan detail. The cversion is copied only
     * when an order bean exists, so in cart mode it is usually left unset.
     */
    private void updateMenu() {
        if (menuController != null) {
            buyContent = null;
            if (isCartMode()) {
                // 仅一个商品的购物车展示菜单
                if (orderModel.getCartDetailData() != null &&
                        orderModel.getCartDetailData().list != null &&
                        orderModel.getCartDetailData().list.length == 1 &&
                        orderModel.getCartDetailData().list[0].tuanDetail != null) {
                    buyContent = OrderUtils.toBuyContentFromCart(orderModel.getCartDetailData().list[0].tuanDetail.buyContent, orderModel.getCartDetailData());
                }
            } else {
                if (orderModel.getOrderDetailBean() != null) {
                    buyContent = OrderUtils.toBuyContent(orderModel.getOrderDetailBean().buy_content, orderModel.getOrderDetailBean());
                }
            }
            if (buyContent != null) {
                if (orderModel.getOrderDetailBean() != null) {
                    buyContent.cversion = orderModel.getOrderDetailBean().cversion;
                }
                buyContent.from = "OrderDetail";
            }
            menuController.setModel(buyContent);
        }
    }

    private void initConsumerTips() {
        consumerTipsController = new ConsumerTipsController(getActivity(), contentView.findViewById(R.id.order_detail_consumer_tips), false);
        consumerTipsController.setStateListener(new EmptyStateListener() {

            @Override
            public void setEmpty(boolean isEmpty) {
                // Only affects layout while the tips tab is selected.
                consumerTipsCollapsed = isEmpty;
                updateTabs();
            }
        });
    }

    /**
     * Passes null when no order bean is loaded, including in cart mode.
     */
    private void updateConsumerTips() {
        if (consumerTipsController != null) {
            if (orderModel.getOrderDetailBean() != null) {
                consumerTipsController.setModel(orderModel.getOrderDetailBean().consumer_tips);
            } else {
                consumerTipsController.setModel(null);
            }
        }
    }

    /**
     * Tab 0 is the menu and tab 1 the consumer tips; each title area selects its index and re-runs
     * updateTabs.
     */
    private void initTabs() {
        contentView.findViewById(R.id.order_detail_menu_title_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuTabIndex = 0;
                updateTabs();
            }
        });
        contentView.findViewById(R.id.order_detail_consumer_tips_title_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuTabIndex = 1;
                updateTabs();
            }
        });
        menuTitleText = (TextView) contentView.findViewById(R.id.order_detail_menu_title_text);
        consumerTipsTitleText = (TextView) contentView.findViewById(R.id.order_detail_consumer_tips_title_text);
        menuTitleIndicator = contentView.findViewById(R.id.order_detail_menu_title_indicator);
        consumerTipsTitleIndicator = contentView.findViewById(R.id.order_detail_consumer_tips_title_indicator);

        // Starts on the menu tab; this first updateTabs call reads orderModel, so the model must
        // be set during view creation.
        menuTabIndex = 0;
        updateTabs();
    }

    /**
     * Selected tab, 0 for menu and 1 for consumer tips; read only in the status 2 branch of
     * updateTabs.
     */
    private int menuTabIndex = 0;

    /**
     * Status comes from the order bean, defaulting to 1 when missing or unparseable, so carts and
     * failed parses never reach the tabbed layout. Status 2 shows the tab bar with a 10 dp top
     * margin on the order info and colours the chosen tab. Any other status hides the tab bar,
     * shows only the menu and drops the margin to 0 when the menu is empty.
     */
    private void updateTabs() {
        int status = 1;
        if (orderModel.getOrderDetailBean() != null) {
            status = OrderUtils.parseIntOrDefault(orderModel.getOrderDetailBean().status, 1);
        }
        View orderInfoView = contentView.findViewById(R.id.order_detail_order_info);

        if (status == 2) {
            contentView.findViewById(R.id.order_detail_menu_consumer_tab_area).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.order_detail_menu_consumer_tab_area_top_divider).setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams orderDetailParams = (LinearLayout.LayoutParams) orderInfoView.getLayoutParams();
            if (orderDetailParams != null) {
                orderDetailParams.topMargin = UiUtil.dip2px(BNApplication.instance(), 10f);
                orderInfoView.setLayoutParams(orderDetailParams);
            }

            updateTabColors(menuTabIndex);

            // In the tabbed layout the menu's own title is shown only while the menu is empty.
            menuController.setTitleVisible(menuCollapsed);
        } else {
            contentView.findViewById(R.id.order_detail_menu_consumer_tab_area).setVisibility(View.GONE);
            contentView.findViewById(R.id.order_detail_menu_consumer_tab_area_top_divider).setVisibility(menuCollapsed ? View.GONE : View.VISIBLE);
            LinearLayout.LayoutParams orderDetailParams = (LinearLayout.LayoutParams) orderInfoView.getLayoutParams();
            if (orderDetailParams != null) {
                orderDetailParams.topMargin = UiUtil.dip2px(BNApplication.instance(), menuCollapsed ? 0f : 10f);
                orderInfoView.setLayoutParams(orderDetailParams);
            }
            menuTipsDividerBottom.setVisibility(menuCollapsed ? View.GONE : View.VISIBLE);
            menuController.setTitleVisible(menuCollapsed ? false : true);
            consumerTipsController.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the chosen tab, shows only its content and shows the dividers unless that content
     * is empty. When the chosen content is missing it is hidden and the top divider is kept as a
     * single separator.
     */
    private void updateTabColors(int selected) {

        if (selected == 0) {
            menuTitleText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_pink1));
            consumerTipsTitleText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey1));

            menuTitleIndicator.setVisibility(View.VISIBLE);
            consumerTipsTitleIndicator.setVisibility(View.GONE);
            menuController.setVisibility(View.VISIBLE);
            consumerTipsController.setVisibility(View.GONE);

            menuTipsDividerTop.setVisibility(menuCollapsed ? View.GONE : View.VISIBLE);
            menuTipsDividerBottom.setVisibility(menuCollapsed ? View.GONE : View.VISIBLE);
            // 无menu时显示一条横线
            if (buyContent == null) {
                menuController.setVisibility(View.GONE);
                menuTipsDividerTop.setVisibility(View.VISIBLE);
            }
        } else {
            menuTitleText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey1));
            consumerTipsTitleText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_pink1));

            menuTitleIndicator.setVisibility(View.GONE);
            consumerTipsTitleIndicator.setVisibility(View.VISIBLE);

            menuController.setVisibility(View.GONE);
            consumerTipsController.setVisibility(View.VISIBLE);

            menuTipsDividerTop.setVisibility(consumerTipsCollapsed ? View.GONE : View.VISIBLE);
            menuTipsDividerBottom.setVisibility(consumerTipsCollapsed ? View.GONE : View.VISIBLE);
            // Reads the order bean without a null check; this branch is reached only through
            // updateTabs with parsed status 2, which needs a loaded bean.
            if (orderModel.getOrderDetailBean().consumer_tips == null) {
                consumerTipsController.setVisibility(View.GONE);
                menuTipsDividerTop.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initOrderInfo() {
        orderInfoController = new OrderInfoController(getActivity(), contentView.findViewById(R.id.order_detail_order_info));
    }

    /**
     * Carts are turned into an OrderDetailBean so the same controller shows their totals;
     * otherwise the order bean is passed as is, even when null.
     */
    private void updateOrderInfo() {

        if (orderInfoController != null) {
            if (isCartMode() && orderModel.getCartDetailData() != null) {
                orderInfoController.setModel(convertCartToDetail(orderModel.getCartDetailData()));
            } else {
                orderInfoController.setModel(orderModel.getOrderDetailBean());
            }
        }
    }

    /**
     * Builds a bean from cart totals with status fixed at "1" and the cart id used as the order
     * id; fields not copied here stay unset.
     */
    private OrderDetailBean convertCartToDetail(OrderCartDetailData cartData) {
        OrderDetailBean orderDetailModel = new OrderDetailBean();
        orderDetailModel.status = "1";
        orderDetailModel.orderId = cartData.shoppingCartId;
        orderDetailModel.createTime = cartData.createTime;
        orderDetailModel.payTime = cartData.payTime;
        orderDetailModel.mobile = cartData.mobile;
        orderDetailModel.count = cartData.totalCount;
        orderDetailModel.totalMoney = cartData.totalMoney;
        orderDetailModel.promoMoney = cartData.totalPromoMoney;
        orderDetailModel.giftCardMoney = cartData.totalGiftCardMoney;
        orderDetailModel.payInfo = cartData.payInfo;
        orderDetailModel.payMoney = cartData.totalPayMoney;
        orderDetailModel.hbMoney = cartData.hbMoney;
        orderDetailModel.hbBalanceMoney = cartData.hbBalanceMoney;

        return orderDetailModel;
    }

    private void initInsurance() {
        insuranceArea = contentView.findViewById(R.id.order_detail_insurance_area);
        insuranceEnableView = contentView.findViewById(R.id.order_insurance_enable);
        insuranceSubmitView = contentView.findViewById(R.id.order_insurance_submit);
        insuranceEnableButton = (Button) contentView.findViewById(R.id.order_insurance_enable_button);
        // Opens the bean's apply scheme only when an order bean is loaded.
        insuranceEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderModel.getOrderDetailBean() != null) {
                    ((OrderDetailPageCtrl) getController()).openUrl(orderModel.getOrderDetailBean().applyScheme);
                }
            }
        });
        insuranceSubmitTel = (TextView) contentView.findViewById(R.id.order_insurance_submit_tel);
        insuranceSubmitTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderDetailPageCtrl) getController()).dialService();
            }
        });
    }

    /**
     * compensateable 1 shows the enable view, 3 shows the submitted view, and any other value,
     * including a missing or bad one parsed as 0, hides the insurance area.
     */
    private void updateInsurance() {
        if (orderModel.getOrderDetailBean() != null) {
            int status = ValueUtil.string2Integer(orderModel.getOrderDetailBean().compensateable, 0);
            if (status == 1) {
                insuranceArea.setVisibility(View.VISIBLE);
                insuranceEnableView.setVisibility(View.VISIBLE);
                insuranceSubmitView.setVisibility(View.GONE);
            } else if (status == 3) {
                insuranceArea.setVisibility(View.VISIBLE);
                insuranceEnableView.setVisibility(View.GONE);
                insuranceSubmitView.setVisibility(View.VISIBLE);
            } else {
                insuranceArea.setVisibility(View.GONE);
            }
        } else {
            insuranceArea.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the submitted state without waiting for a reload; does nothing before the views
     * exist.
     */
    public void showInsuranceSubmit() {
        if (insuranceArea != null && insuranceEnableView != null && insuranceSubmitView != null) {
            insuranceArea.setVisibility(View.VISIBLE);
            insuranceEnableView.setVisibility(View.GONE);
            insuranceSubmitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the quan controller still holds quans not yet uploaded, the refund is held back: the
     * processing state is refreshed and the quan state saved instead. Otherwise the refund request
     * goes to the controller with the order's money fields and a refund statistic is recorded.
     */
    private void initRefund() {
        refundButton = (Button) contentView.findViewById(R.id.order_detail_refund);
        refundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (orderModel.getOrderDetailBean() != null) {

                    if ((quanController != null) && quanController.hasUnuploadedQuan()) {
                        updateRefundState();
                        quanController.saveQuanState();
                    } else {
                        ((OrderDetailPageCtrl) getController()).refundOrder(orderModel.getOrderDetailBean().orderId, orderModel.getOrderDetailBean().giftCardId,
                                orderModel.getOrderDetailBean().balanceMoney, orderModel.getOrderDetailBean().redPacketMoney, orderModel.getOrderDetailBean().crowdFundingMoney,
                                orderModel.getOrderDetailBean().payInfo);
                        OrderUtils.trackEventByResIds(R.string.order_statistic_detail_refund_id, R.string.order_statistic_detail_refund_ext);
                    }
                }
            }
        });
    }

    /**
     * The loading and fail views are nested in the refund state layout and switched by
     * updateRefundState and onButtonState.
     */
    private void initRefundState() {
        refundStateLayout = (LinearLayout) contentView.findViewById(R.id.order_detail_refund_state);

        refundLoadingView = (RelativeLayout) refundStateLayout.findViewById(R.id.quanstate_loading);
        refundFailView = (RelativeLayout) refundStateLayout.findViewById(R.id.quanstate_fail);

    }

    /**
     * The button shows only when the order type is not 2, the order status is 2 and at least one
     * certificate is refundable. A certificate is refundable when its refundStatus is non-zero and
     * outside 1 to 3, or when refundStatus is 0 and its status is not 2. For example, certificates
     * with status 2/refundStatus 0 and status 1/refundStatus 0 allow refund through the second
     * one; status 2/refundStatus 0 and refundStatus 3 allow none.
     */
    private void updateRefund() {
        boolean shouldShowRefundButton = false;
        if (isCartMode()) {
            refundButton.setVisibility(View.GONE);
        } else if (orderModel.getOrderDetailBean() != null) {
            OrderDetailBean orderDetailBeanTmp = orderModel.getOrderDetailBean();
            int orderType = OrderUtils.parseIntOrDefault(orderDetailBeanTmp.type, 1);
            int orderStatus = OrderUtils.parseIntOrDefault(orderDetailBeanTmp.status, 1);
            boolean enableRefund = false;
            // 存在可退款的券时才允许退款
            if (orderDetailBeanTmp.certificates != null) {
                for (int x = 0; x < orderDetailBeanTmp.certificates.length; x++) {
                    if (orderDetailBeanTmp.certificates[x] != null) {
                        // Missing or unparseable values become 0, so such a certificate counts as
                        // refundable unless its status parses to 2.
                        int status = OrderUtils.parseIntOrDefault(orderDetailBeanTmp.certificates[x].status, 0);
                        int refundStatus = OrderUtils.parseIntOrDefault(orderDetailBeanTmp.certificates[x].refundStatus, 0);
                        if (refundStatus != 0) {
                            if (refundStatus != 1 && refundStatus != 2 && refundStatus != 3) {
                                enableRefund = true;
                                break;
                            }
                        } else if (status != 2) {
                            enableRefund = true;
                            break;
                        }
                    }
                }
            }

            if (orderType == 2 ||
                    orderStatus != 2 ||
                    !enableRefund) {
                shouldShowRefundButton = false;
            } else {
                shouldShowRefundButton = true;
            }
            if (shouldShowRefundButton) {
                refundButton.setVisibility(View.VISIBLE);
            } else {
                refundButton.setVisibility(View.GONE);
            }
        } else {
            refundButton.setVisibility(View.GONE);
        }
    }

    /**
     * A quan is processing when its type is "2", its subType is "1" and its status is not "2"; the
     * first match stops the scan. A processing quan hides the refund button and shows the loading
     * view. Otherwise the state layout is hidden and the refund button keeps whatever visibility
     * it had.
     */
    private void updateRefundState() {
        if (refundStateLayout != null && orderModel.getOrderDetailBean() != null &&
                orderModel.getOrderDetailBean() != null && orderModel.getOrderDetailBean().certificates != null) {
            hasProcessingQuan = false;
            OrderDetailQuanBean quanBean[] = orderModel.getOrderDetailBean().certificates;
            for (int i = 0; i < quanBean.length; i++) {
                OrderDetailQuanBean quanItem = quanBean[i];
                if (quanItem.type != null && quanItem.type.equals("2") && quanItem.subType != null && quanItem.subType.equals("1")) {
                    if (quanItem.status == null || !quanItem.status.equals("2")) {
                        hasProcessingQuan = true;
                        break;
                    }
                }
            }

            if (hasProcessingQuan) {
                refundButton.setVisibility(View.GONE);
                refundStateLayout.setVisibility(View.VISIBLE);
                refundLoadingView.setVisibility(View.VISIBLE);
                refundFailView.setVisibility(View.GONE);
            } else {
                refundStateLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onPageResume() {
    }

    /**
     * A cached score below 0 means nothing is cached; otherwise the score is written into the
     * order bean and the comment section is redrawn from it.
     */
    public void refreshAverageScore() {
        if (orderModel.getOrderDetailBean() != null) {
            int score = CommentCacheHelper.getCommentScore(orderModel.getOrderDetailBean().orderId);
            if (score >= 0) {
                orderModel.getOrderDetailBean().average_score = String.valueOf(score);
                commentController.updateView();
            }
        }
    }

    public void onPageStop() {
    }

    /**
     * A false state puts the refund button back and hides the state layout, showing a toast when
     * uploadState is 1 and the activity passes checkActivity. A true state hides the button and
     * shows the fail view.
     */
    @Override
    public void onButtonState(boolean state, int uploadState) {
        if (refundStateLayout == null) {
            return;
        }
        if (!state) {
            refundButton.setVisibility(View.VISIBLE);
            refundStateLayout.setVisibility(View.GONE);
            Activity activity = getActivity();
            if (uploadState == 1 && UiUtil.checkActivity(activity)) {
                Toast.makeText(activity, R.string.order_detail_upload_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            refundButton.setVisibility(View.GONE);
            refundStateLayout.setVisibility(View.VISIBLE);
            refundLoadingView.setVisibility(View.GONE);
            refundFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting RESULT_OK lets the calling screen refresh when this page closes, and a show-code
     * statistic is recorded.
     */
    @Override
    public void onVerified() {
        // 通知上个界面刷新
        Activity activity = getActivity();
        if (UiUtil.checkActivity(activity)) {
            activity.setResult(Activity.RESULT_OK);
        }

        BNApplication.getInstance().statisticsService().onEvent(
                "Paid_Orderdetails_ShowCode",
                BNApplication.getInstance().getString(R.string.order_detail_statistic_quan_open),
                null, null);
    }

    /**
     * One cart row: binds a cart item's title, description, prices, image and divider, and opens
     * the deal when tapped.
     */
    private class GoodsItemHolder implements View.OnClickListener {

        private View itemView;
        private TextView descView;
        private NetworkThumbView thumbView;
        private TextView priceView;
        private TextView titleView;
        private TextView originPriceView;
        private View bottomDivider;
        /**
         * Kept from the last bind so a click opens the right deal; null until a bind succeeds.
         */
        private OrderCartDetailBean.OrderDetailCartList cartItem;

        public GoodsItemHolder(View itemView) {
            this.itemView = itemView;
            this.itemView.setOnClickListener(this);
            descView = (TextView) itemView.findViewById(R.id.goodsDescNew);
            thumbView = (NetworkThumbView) itemView.findViewById(R.id.goodsImgNew);
            priceView = (TextView) itemView.findViewById(R.id.goodsRMBCountNew);
            titleView = (TextView) itemView.findViewById(R.id.goodsTitleNew);
            originPriceView = (TextView) itemView.findViewById(R.id.goodsRMBOriginCountNew);
            bottomDivider = itemView.findViewById(R.id.good_info_bottom_devider);
        }

        /**
         * Returns without changes for a missing list, an index out of range or an item without
         * tuan detail, so the row keeps its earlier content. The business title is preferred over
         * the short title, and if both are empty the old title remains. Prices are parsed to long,
         * defaulting to 0, before formatting.
         */
        public void bindCartItem(int id, OrderCartDetailBean.OrderCartDetailData cartData) {
            if ((cartData == null) || (cartData.list == null) || (id > (cartData.list.length - 1)) || (cartData.list.length <= 0) || (cartData.list[id].tuanDetail == null)) {
                return;
            }
            cartItem = cartData.list[id];
            if (!ValueUtil.isEmpty(cartData.list[id].tuanDetail.businessTitle)) {
                titleView.setText(cartData.list[id].tuanDetail.businessTitle);
            } else {
                if (!ValueUtil.isEmpty(cartData.list[id].tuanDetail.minTitle)) {
                    titleView.setText(cartData.list[id].tuanDetail.minTitle);
                }
            }
            if (!ValueUtil.isEmpty(cartData.list[id].tuanDetail.titleHighPrice)) {
                descView.setText(cartData.list[id].tuanDetail.titleHighPrice);
            } else {
                descView.setText("");
            }

            if (!TextUtils.isEmpty(cartData.list[id].tuanDetail.currentPrice)) {
                priceView.setText(ValueUtil.removeFloatZero(ValueUtil.string2Long(cartData.list[id].tuanDetail.currentPrice, 0)));
            } else {
                priceView.setText("");
            }

            if (!TextUtils.isEmpty(cartData.list[id].tuanDetail.marketPrice)) {
                originPriceView.setText(ValueUtil.removeFloatZero(ValueUtil.string2Long(cartData.list[id].tuanDetail.marketPrice, 0)));
                // The market price is drawn struck through to mark it as the original price.
                originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                originPriceView.setText("");
            }

            // With no image URL the earlier image stays, which can show a previous item's picture
            // on a reused row.
            if (!ValueUtil.isEmpty(cartData.list[id].tuanDetail.tinyImage)) {
                thumbView.setImage(cartData.list[id].tuanDetail.tinyImage);
            }

            // Only the last item in the cart hides its bottom divider.
            if (id == cartData.list.length - 1) {
                bottomDivider.setVisibility(View.GONE);
            } else {
                bottomDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Opens the deal only for clicks on this row with a bound item that has a deal id and
            // tuan detail.
            if ((v == itemView) && (cartItem != null) && (!ValueUtil.isEmpty(cartItem.dealId)) && (cartItem.tuanDetail != null)) {
                ((OrderDetailPageCtrl) getController()).openTuanDetail(cartItem.dealId, cartItem.tuanDetail.s);
            }
        }
    }
}
