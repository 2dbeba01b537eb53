/*
 * Builds and fills a coupon detail page. onCreateView inflates the layout, creates one controller
 * per section and looks up the divider images. Each successful QuanDetailModelChangeEvent that
 * carries detail data does two things: it reports the end-to-end load time at most once, and it
 * hands every controller its part of the detail bean. Controllers report back through empty-state
 * listeners that show or hide their dividers. A coupon send goes through sendQuanCode, which posts
 * a request and parks the caller's callback in pendingRequests until the request finishes or
 * fails. onDestroyView aborts whatever is still pending, and onAction turns section action ids
 * into statistics events.
 */
package com.baidu.bainuo.quan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.order.OrderStatUtil;
import com.baidu.cyvoto.order.detail.OrderQuanController;
import com.baidu.cyvoto.order.detail.OrderQuanController.QrSender;
import com.baidu.cyvoto.order.detail.OrderQuanController.QrSender.SendResultCallback;
import com.baidu.cyvoto.order.detail.OrderQuanController.QuanActionListener;
import com.baidu.cyvoto.quan.QuanCodeBean;
import com.baidu.cyvoto.quan.QuanDetailModel;
import com.baidu.cyvoto.quan.QuanDetailModelChangeEvent;
import com.baidu.cyvoto.quan.header.QuanHeaderController;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.cyvoto.tuandetail.controller.BuyContentController;
import com.baidu.cyvoto.tuandetail.controller.ConsumerTipsController;
import com.baidu.cyvoto.tuandetail.controller.EmptyStateListener;
import com.baidu.cyvoto.tuandetail.controller.NoticeController;
import com.baidu.cyvoto.tuandetail.controller.SafeGuardController2;
import com.baidu.cyvoto.tuandetail.controller.SellerInfoController;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Profiler;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View of quan detail
 *
 */
public class QuanDetailView extends PageView<QuanDetailModel> implements ActionListener,
        MApiRequestHandler {

    /**
     * Set once in the constructor; the bind methods read model.getDetailBean().data without their
     * own null checks and rely on updateView having checked it first.
     */
    private QuanDetailModel model;
    private View view;
    /**
     * Turned true by the coupon controller's onVerified callback; it is never reset here.
     */
    private boolean codeShown = false;

    private ScrollView parentScroll;
    private LinearLayout protectionContainer;

    private SafeGuardController2 safeguardController;
    private SellerInfoController sellerInfoController;
    private NoticeController noticeController;
    private BuyContentController menuInfoController;
    private ConsumerTipsController consumerTipsController;
    private OrderQuanController quanCodeController;
    private QuanHeaderController goodsInfoController;

    /**
     * Maps each in-flight send request to the callback waiting for its result; entries leave on
     * finish or failure, and any left over are aborted in onDestroyView.
     */
    protected ConcurrentHashMap<MApiRequest, QrSender.SendResultCallback> pendingRequests;

    private ImageView protectionLine;
    private ImageView goodsInfoLine;
    private ImageView noticeTopLine;
    private ImageView noticeBottomLine;
    private ImageView menuTopLine;
    private ImageView menuBottomLine;
    private ImageView sellerInfoTopLine;
    private ImageView sellerInfoBottomLine;
    private ImageView consumerTopLine;
    private ImageView consumerBottomLine;


    /**
     * Once true, reportE2ESpeed does nothing; it is set after a successful report and also when an
     * event fails or has no data, so later events never report a time.
     */
    private boolean e2eStatDone = false;

    public QuanDetailView(PageCtrl<QuanDetailModel, ?> pageController, QuanDetailModel model) {
        super(pageController);
        this.model = model;
        pendingRequests = new ConcurrentHashMap<MApiRequest, QrSender.SendResultCallback>();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Every init method reads its container from this view, so inflation must come first.
        view = inflater.inflate(R.layout.quan_detail_fragment, null);
        initView();
        // Divider images are bound before any bind method runs, because the empty-state listeners
        // set up there touch these fields when a controller receives its model.
        bindLineViews();
        return view;
    }

    public boolean isCodeShown() {
        return codeShown;
    }

    public void setCodeShown(boolean codeShown) {
        this.codeShown = codeShown;
    }

    /**
     * Creates the section controllers against their containers; they stay unfilled until
     * updateView binds data into them.
     */
    private void initView() {

        parentScroll = (ScrollView) view.findViewById(R.id.parentScroll);
        protectionContainer = (LinearLayout) view.findViewById(R.id.protectionNew);

        initGoodsInfo();
        initSafeguard();
        initNotice();
        initSellerInfo();
        initMenuInfo();
        initConsumerTips();
        initQuanCode();

    }

    private void bindLineViews() {

        protectionLine = (ImageView) view.findViewById(R.id.protectionLineNew);
        goodsInfoLine = (ImageView) view.findViewById(R.id.goodsInfoLineNew);
        noticeTopLine = (ImageView) view.findViewById(R.id.noticeTopLineNew);
        noticeBottomLine = (ImageView) view.findViewById(R.id.noticeBottomLineNew);
        menuTopLine = (ImageView) view.findViewById(R.id.menuTopLineNew);
        menuBottomLine = (ImageView) view.findViewById(R.id.menuBottomLineNew);
        sellerInfoTopLine = (ImageView) view.findViewById(R.id.sellerInfoItemTopLineNew);
        sellerInfoBottomLine = (ImageView) view.findViewById(R.id.sellerInfoItemBottomLineNew);
        consumerTopLine = (ImageView) view.findViewById(R.id.consumerTopLineNew);
        consumerBottomLine = (ImageView) view.findViewById(R.id.consumerBottomLineNew);
    }

    /**
     * Iterating a ConcurrentHashMap key set stays valid even if a request completes and removes
     * itself during the loop.
     */
    @Override
    protected void onDestroyView() {

        for (MApiRequest request : pendingRequests.keySet()) {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
        }

    }


    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }

    @Override
    public void updateView() {

    }

    /**
     * Measures time from the launching Intent's "_startTime" extra to now on the elapsedRealtime
     * clock, e.g. start 10000 and now 10850 gives 850 ms. Cache events send only iscache=1, while
     * network events add the server log id, response time and request path.
     */
    private void reportE2ESpeed(QuanDetailModelChangeEvent event) {
        if (!e2eStatDone) {
            HashMap<String, Object> nadata = new HashMap<String, Object>(1);
            nadata.put("iscache", event.isCache ? 1 : 0);
            if (!event.isCache) {
                nadata.put("serverlogid", event.logId);
                nadata.put("requestrunloop", event.respTime);
                nadata.put("requestpath", "/naserver/user/nuomicoupondetail");
            }

            long startTime = 0;
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    startTime = intent.getLongExtra("_startTime", 0);
                }
            }
            // startTime stays 0 when the activity, its intent or the extra is missing; then
            // nothing is logged and the flag stays false, so the next successful event tries
            // again.
            if (startTime > 0) {
                long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                BNApplication.instance().statisticsService().onEventElapseNALog("E2ESpeed", "QuanDetail", elapsedTime, nadata);
                e2eStatDone = true;
                if (Profiler.sEnable) {
                    Profiler.milestone(getClass().getSimpleName() + ".e2e.end: " + elapsedTime + "ms");
                }
            }
        }
    }

    /**
     * Ignores events of other types. A failed event, or one without detail data, ends the timing
     * and leaves every section unbound.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (event instanceof QuanDetailModelChangeEvent) {
            if (((QuanDetailModelChangeEvent) event).isSucceed) {
                // This guard is what makes the unchecked model.getDetailBean().data reads in every
                // bind method safe to reach.
                if (model == null || model.getDetailBean() == null || model.getDetailBean().data == null) {
                    e2eStatDone = true;
                    return;
                }
                // Reported before binding, so the measured time stops before the sections are
                // filled.
                reportE2ESpeed((QuanDetailModelChangeEvent) event);
                bindGoodsInfo();
                bindSafeguard();
                bindNotice();
                bindSellerInfo();
                bindMenuInfo();
                bindConsumerTips();
                bindQuanCode();
            } else {
                e2eStatDone = true;
                return;
            }
        }
    }

    private void initSafeguard() {
        safeguardController = new SafeGuardController2(getActivity(), view.findViewById(R.id.protectionNew));
    }

    /**
     * Binds only a non-empty safeguard_info array; a null or zero-length array hides both the
     * container and its divider instead.
     */
    private void bindSafeguard() {
        if (safeguardController != null && model.getDetailBean().data.safeguard_info != null && model.getDetailBean().data.safeguard_info.length > 0) {
            safeguardController.setStateListener(new EmptyStateListener() {

                @Override
                public void setEmpty(boolean empty) {
                    if (empty) {
                        protectionLine.setVisibility(View.GONE);
                    } else {
                        protectionLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            safeguardController.setModel(model.getDetailBean().data.safeguard_info);
        } else {

            protectionLine.setVisibility(View.GONE);
            protectionContainer.setVisibility(View.GONE);
        }
    }

    private void initNotice() {
        noticeController = new NoticeController(getActivity(), view.findViewById(R.id.tuan_detail_notice));
    }

    /**
     * Passes notice even when it is null and lets the controller signal emptiness through the
     * listener, which hides both dividers.
     */
    private void bindNotice() {
        if (noticeController != null) {
            noticeController.setStateListener(new EmptyStateListener() {

                @Override
                public void setEmpty(boolean empty) {
                    if (empty) {
                        noticeTopLine.setVisibility(View.GONE);
                        noticeBottomLine.setVisibility(View.GONE);
                    } else {
                        noticeTopLine.setVisibility(View.VISIBLE);
                        noticeBottomLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            noticeController.setModel(model.getDetailBean().data.notice);
        }
    }

    private void initSellerInfo() {
        sellerInfoController = new SellerInfoController(getActivity(), view.findViewById(R.id.tuan_detail_seller_info_item));

    }

    /**
     * Copies deal_id and deal_type into merchant_baseinfo before setModel, writing into the shared
     * bean; a deal_id that ValueUtil.isEmpty rejects is stored as an empty string.
     */
    private void bindSellerInfo() {
        if (sellerInfoController != null) {
            sellerInfoController.setOnStatisticsListener(this);
            if (model.getDetailBean().data.merchant_baseinfo != null) {
                if (!ValueUtil.isEmpty(model.getDetailBean().data.deal_id)) {
                    model.getDetailBean().data.merchant_baseinfo.deal_id = model.getDetailBean().data.deal_id;
                } else {
                    model.getDetailBean().data.merchant_baseinfo.deal_id = "";
                }
                model.getDetailBean().data.merchant_baseinfo.deal_type = model.getDetailBean().data.deal_type;
            }

            sellerInfoController.setStateListener(new EmptyStateListener() {

                @Override
                public void setEmpty(boolean empty) {
                    if (empty) {
                        sellerInfoTopLine.setVisibility(View.GONE);
                        sellerInfoBottomLine.setVisibility(View.GONE);
                    } else {
                        sellerInfoTopLine.setVisibility(View.VISIBLE);
                        sellerInfoBottomLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Called even when merchant_baseinfo is null; the listener then receives whatever
            // emptiness the controller reports.
            sellerInfoController.setModel(model.getDetailBean().data.merchant_baseinfo);

        }
    }

    private void initMenuInfo() {
        menuInfoController = new BuyContentController(getActivity(), view.findViewById(R.id.tuan_detail_menu_info));

    }

    /**
     * Same copying as the seller section, here into buy_content, so the buy-content controller
     * sees the deal id and type.
     */
    private void bindMenuInfo() {
        if (menuInfoController != null) {
            if (model.getDetailBean().data.buy_content != null) {
                if (!ValueUtil.isEmpty(model.getDetailBean().data.deal_id)) {
                    model.getDetailBean().data.buy_content.deal_id = model.getDetailBean().data.deal_id;
                } else {
                    model.getDetailBean().data.buy_content.deal_id = "";
                }
                model.getDetailBean().data.buy_content.deal_type = model.getDetailBean().data.deal_type;
            }

            menuInfoController.setStateListener(new EmptyStateListener() {

                @Override
                public void setEmpty(boolean empty) {
                    if (empty) {
                        menuTopLine.setVisibility(View.GONE);
                        menuBottomLine.setVisibility(View.GONE);
                    } else {
                        menuTopLine.setVisibility(View.VISIBLE);
                        menuBottomLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            menuInfoController.setModel(model.getDetailBean().data.buy_content);

        }
    }

    private void initConsumerTips() {
        consumerTipsController = new ConsumerTipsController(getActivity(), view.findViewById(R.id.tuan_detail_consumer_tips));

    }

    /**
     * Hands consumer_tips to its controller; the listener toggles the two tip dividers together.
     */
    private void bindConsumerTips() {
        if (consumerTipsController != null) {
            consumerTipsController.setStateListener(new EmptyStateListener() {

                @Override
                public void setEmpty(boolean empty) {
                    if (empty) {
                        consumerTopLine.setVisibility(View.GONE);
                        consumerBottomLine.setVisibility(View.GONE);
                    } else {
                        consumerTopLine.setVisibility(View.VISIBLE);
                        consumerBottomLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            consumerTipsController.setModel(model.getDetailBean().data.consumer_tips);
        }
    }

    private void initGoodsInfo() {

        goodsInfoController = new QuanHeaderController(getActivity(), view.findViewById(R.id.quan_detail_goods_info));

    }

    /**
     * The header gets deal_info plus the source tag from model.getS(), and its statistics actions
     * come back to onAction.
     */
    private void bindGoodsInfo() {
        if (goodsInfoController != null) {
            goodsInfoController.setOnStatisticsListener(this);
            goodsInfoController.setModel(model.getDetailBean().data.deal_info);
            goodsInfoController.setSourceTag(model.getS());
        }
    }

    /**
     * Routes every coupon send through sendQuanCode. onVerified marks the code as shown and
     * records a statistics event, while button-state updates are ignored.
     */
    private void initQuanCode() {
        quanCodeController = new OrderQuanController(getActivity(), view.findViewById(R.id.order_detail_quan));
        quanCodeController.setQrSender(new QrSender() {
            @Override
            public void sendQr(QuanCodeBean bean, SendResultCallback callback) {
                sendQuanCode(bean, callback);
            }
        });
        quanCodeController.setStateListener(new QuanActionListener() {
            @Override
            public void onVerified() {
                setCodeShown(true);
                OrderStatUtil.statEvent(R.string.quan_detail_show_code_static_id, R.string.quan_detail_show_code_static_ext);
            }

            @Override
            public void onButtonState(boolean available, int left) {

            }
        });
    }

    private void bindQuanCode() {
        if (quanCodeController != null) {
            // Refund clicks are accepted but do nothing on this page.
            quanCodeController.setRefundClickListener(new OrderQuanController.RefundClickListener() {

                @Override
                public void onRefundClick(QuanCodeBean quan) {

                }
            });

            // Without coupon_info or its couponlist, the whole coupon section is hidden.
            if (model.getDetailBean().data.coupon_info != null && model.getDetailBean().data.coupon_info.couponlist != null) {

                if (model.getDetailBean().data.coupon_info.couponlist.length > 0) {
                    // When the list-level expired_time is non-empty, it is copied onto each
                    // coupon; with three coupons and a non-empty value, all three end up carrying
                    // that same string.
                    if (!ValueUtil.isEmpty(model.getDetailBean().data.coupon_info.expired_time)) {
                        for (int index = 0; index < model.getDetailBean().data.coupon_info.couponlist.length; index++) {
                            model.getDetailBean().data.coupon_info.couponlist[index].expired_time = new String();
                            model.getDetailBean().data.coupon_info.couponlist[index].expired_time = model.getDetailBean().data.coupon_info.expired_time;
                        }
                    }
                }


                // dealId is set before setModel so the controller has it when the coupons
                // are applied.
                quanCodeController.dealId = model.getDetailBean().data.deal_id;
                quanCodeController.setModel(model.getDetailBean().data.coupon_info.couponlist);
            } else {
                view.findViewById(R.id.order_detail_quan).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the coupon id, mobile and order id as form fields; a null bean sends an empty map. The
     * callback is stored before exec, so a result that arrives at once still finds it.
     */
    protected void sendQuanCode(QuanCodeBean bean, SendResultCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        if (bean != null) {
            map.put("certificates", bean.coupon_id);
            map.put("mobile", bean.mobile);
            map.put("orderId", bean.order_id);
        }
        // The path is appended to the configured base URL.
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/nuomicouponsend";
        MApiRequest request = BasicMApiRequest.mapiPost(url, BaseNetBean.class, map);
        pendingRequests.put(request, callback);
        BNApplication.getInstance().mapiService().exec(request, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int total) {

    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Any finished response counts as success, whatever its body. The entry is removed from
        // pendingRequests.
        SendResultCallback callback = pendingRequests.remove(request);
        // A request not found in the map, such as one already handled, gets no callback.
        if (callback != null) callback.onResult(true, null);
    }

    /**
     * Picks the message for the callback in order: error number 96023 maps to the too-many string,
     * -1 to the network string, then any non-empty server message, else the generic failure
     * string. The callback always receives false.
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        SendResultCallback callback = pendingRequests.get(request);
        pendingRequests.remove(request);
        if (callback != null) {
            String err = null;
            if (response.message().getErrorNo() == 96023L) {
                err = BNApplication.instance().getString(R.string.quan_send_qr_failed_toomany);
            } else if (response.message().getErrorNo() == -1L) {
                err = BNApplication.instance().getString(R.string.quan_send_qr_failed_net);
            } else if (!ValueUtil.isEmpty(response.message().getErrorMsg())) {
                err = response.message().getErrorMsg();
            } else {
                err = BNApplication.instance().getString(R.string.quan_send_qr_failed);
            }
            callback.onResult(false, err);
        }
    }

    /**
     * Does nothing once the page has no activity; unknown ids are ignored. Each known id records
     * one event, except 65537, which records two.
     */
    @Override
    public void onAction(int actionId, Object extra) {
        if (null == getActivity()) {
            return;
        }

        switch (actionId) {
            case 3:
                BNApplication.getInstance().statisticsService().onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_CouponDetail_Branch),
                        BNApplication.getInstance().getString(R.string.stat_ext_CouponDetail_Branch),
                        null, null);
                break;
            case 65538:
                BNApplication.getInstance().statisticsService().onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_CouponDetail_POIDetail),
                        BNApplication.getInstance().getString(R.string.stat_ext_CouponDetail_POIDetail),
                        null, null);
                break;
            case 4:
                BNApplication.getInstance().statisticsService().onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_CouponDetail_POITel),
                        BNApplication.getInstance().getString(R.string.stat_ext_CouponDetail_POITel),
                        null, null);
                break;
            case 7:
                BNApplication.getInstance().statisticsService().onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_CouponDetail_TuwenDetail),
                        BNApplication.getInstance().getString(R.string.stat_ext_CouponDetail_TuwenDetail),
                        null, null);
                break;
            case 65537:
                BNApplication.getInstance().statisticsService().onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_CouponDetail_DealDetail),
                        BNApplication.getInstance().getString(R.string.stat_ext_CouponDetail_DealDetail),
                        null, null);
                // falls through: the deal detail action also reports the POI environment event
            case 5:
                BNApplication.getInstance().statisticsService().onEvent(
                        BNApplication.getInstance().getString(R.string.stat_id_CouponDetail_POIEnv),
                        BNApplication.getInstance().getString(R.string.stat_ext_CouponDetail_POIEnv),
                        null, null);
                break;
        }
    }

}
