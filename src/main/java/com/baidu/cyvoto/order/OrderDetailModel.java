/*
 * Reads an order reference from a scheme URI and loads that order's detail from the server through
 * a nested controller. The model constructor takes the required orderId query parameter and leaves
 * the status INVALID when it is missing; it sets isCartAndNotPaid when style equals cartunpaid,
 * and startLoad uses that flag to pick the cart request or the single-order GET request. Responses
 * are matched by reference against the two stored requests. The decoded bean is stored on the
 * model before its status changes, and listeners then receive an OrderDetailModelChangeEvent.
 * Coupon-send POSTs share the same handler and are told apart through a concurrent map from each
 * request to its callback.
 */
package com.baidu.cyvoto.order;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.comment.CommentCacheHelper;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.detail.OrderQuanController;
import com.baidu.cyvoto.quan.QuanCodeBean;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 订单详情model
 */
public class OrderDetailModel extends DefaultPageModel {

    /** URL参数 s */
    public static final String SCHEME_PARAM_KEY_S = "s";
    /** 订单id参数 */
    public static final String SCHEME_PARAM_KEY_TYPE = "orderId";
    private static final long serialVersionUID = 1L;

    /** 未付款订单的详情页类型 */
    public static String CART_UNPAID = "cartunpaid";
    public static String ORDER_UNPAID = "orderunpaid";
    public static String ORDER_PAID = "orderpaid";

    /**
     * Non-empty whenever the URI constructor did not leave the status INVALID; it is sent as
     * orderId for the order request and as shoppingCartId for the cart request.
     */
    private String orderId;
    /**
     * Raw value of the s query parameter, null when absent; it is read back only through getS.
     */
    private String schemeParam;

    /** 订单详情请求返回的数据 */
    private OrderDetailNetBean.OrderDetailBean orderDetailBean;
    /** 购物车订单详情请求返回的数据 */
    private OrderCartDetailBean.OrderCartDetailData mCartDetailData;

    /**
     * Raw value of the type query parameter, null when absent.
     */
    public String type;
    /**
     * True only when style is exactly cartunpaid; it chooses the endpoint in startLoad and so
     * decides which of the two beans gets filled.
     */
    public boolean isCartAndNotPaid = false;

    /**
     * Null until an order detail response succeeds; in cart mode it stays null.
     */
    public OrderDetailNetBean.OrderDetailBean getOrderDetailBean() {
        return orderDetailBean;
    }

    /**
     * Null until a cart detail response succeeds; in single-order mode it stays null.
     */
    public OrderCartDetailBean.OrderCartDetailData getCartDetailData() {
        return mCartDetailData;
    }

    public String getS() {
        return schemeParam;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * A null URI, or a missing or empty orderId, leaves the model INVALID with every other field
     * at its default. For orderId=123 and style=cartunpaid the model gets orderId "123" and
     * isCartAndNotPaid true, while s and type stay null when absent.
     */
    public OrderDetailModel(Uri schemeUri) {
        if (schemeUri == null) {
            setStatus(ModelStatus.INVALID);
        } else {
            orderId = schemeUri.getQueryParameter(SCHEME_PARAM_KEY_TYPE);
            if (orderId == null || orderId.length() == 0) {
                setStatus(ModelStatus.INVALID);
            } else {
                schemeParam = schemeUri.getQueryParameter(SCHEME_PARAM_KEY_S);
                type = schemeUri.getQueryParameter("type");
                // Calling equals on the constant keeps a missing style parameter from throwing;
                // null, or any other value including a different letter case, gives false.
                if (CART_UNPAID.equals(schemeUri.getQueryParameter("style"))) {
                    isCartAndNotPaid = true;
                } else {
                    isCartAndNotPaid = false;
                }
            }
        }
    }

    /**
     * Carries the outcome of one detail request to model listeners; every event built in this
     * class uses MSG_REQUEST_DONE, and the controller sets the public flags before calling
     * notifyDataChanged.
     */
    public static class OrderDetailModelChangeEvent extends PageModel.ModelChangeEvent {
        public static final int MSG_REQUEST_DONE = 1;
        private int msg = 0;
        /**
         * Both are filled only on success: logId from the bean's serverlogid and respTime from
         * response.runloop().
         */
        public long logId;
        public long respTime;

        public OrderDetailModelChangeEvent(int msg) {
            super(0, 0, "_ALL");
            this.msg = msg;
        }

        /**
         * All flags start false. isCartDetail tells which endpoint answered, isCache is copied
         * from the response on success and on request failure, and only a successful cart response
         * sets isHideShareMenu.
         */
        public boolean isSucceed = false;
        public boolean isCartDetail = false;
        public boolean isHideShareMenu = false;
        public boolean isCache = false;
    }

    /**
     * Drives the model's load cycle and is the handler for every request it starts, so detail
     * responses and coupon-send responses arrive at the same onRequestFinish and onRequestFailed.
     */
    public static class OrderDetailModelCtrl extends DefaultPageModelCtrl<OrderDetailModel> implements
            MApiRequestHandler {

        /**
         * Holds the latest request of each kind; these fields are not cleared after a response,
         * and the identity comparison in the callbacks routes each response to its branch.
         */
        protected MApiRequest orderDetailRequest;
        protected MApiRequest cartDetailRequest;
        /**
         * Maps each in-flight coupon-send request to its callback; ConcurrentHashMap rejects null
         * keys and values, so sendCouponCode needs a non-null callback.
         */
        protected ConcurrentHashMap<MApiRequest, OrderQuanController.QrSender.SendResultCallback> pendingCouponRequests;

        /**
         * Marks the model NEED_LOAD only when an orderId was found; otherwise the INVALID status
         * set by the model constructor stands.
         */
        protected OrderDetailModelCtrl(Uri schemeUri) {
            super(new OrderDetailModel(schemeUri));
            pendingCouponRequests = new ConcurrentHashMap<MApiRequest, OrderQuanController.QrSender.SendResultCallback>();
            if (getModel().orderId != null && getModel().orderId.length() != 0) {
                getModel().setStatus(ModelStatus.NEED_LOAD);
            }
        }

        /**
         * A restored model keeps the status it had, so an already loaded page is not fetched
         * again; any other model is set to NEED_LOAD.
         */
        protected OrderDetailModelCtrl(OrderDetailModel model) {
            super(model);
            pendingCouponRequests = new ConcurrentHashMap<MApiRequest, OrderQuanController.QrSender.SendResultCallback>();
            if (model == null || getModel() == null) {
                getModel().setStatus(ModelStatus.NEED_LOAD);
            } else if (model != null && model.isRestored()) {
                getModel().setStatus(model.getStatus());
            } else {
                getModel().setStatus(ModelStatus.NEED_LOAD);
            }
        }

        /**
         * Aborts both detail requests and every coupon request still in the map, each with this
         * controller as handler, before the parent's onDestroy runs.
         */
        @Override
        public void onDestroy() {
            cancelOrderDetailRequest();
            cancelCartDetailRequest();
            for (MApiRequest request : pendingCouponRequests.keySet()) {
                if (request != null) {
                    BNApplication.getInstance().mapiService().abort(request, this, true);
                }
            }
            super.onDestroy();
        }

        @Override
        public boolean needLoad() {
            // Only status 11 triggers a load. Both constructors set it, except when a restored
            // model keeps its own status or the URI carries no orderId.
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        @Override
        public void startLoad() {
            // The fields are reassigned below, so a late response from an aborted request would no
            // longer match orderDetailRequest or cartDetailRequest.
            cancelOrderDetailRequest();
            cancelCartDetailRequest();
            // The flag fixed at construction chooses between the cart endpoint and the
            // single-order endpoint, so only one detail request is outstanding after this.
            if (getModel().isCartAndNotPaid) {
                requestCartDetail();
            } else {
                requestOrderDetail();
            }
            // A model that already holds data keeps NORMAL during a reload, and its stored beans
            // stay in place; any other status, such as NEED_LOAD or LOAD_FAILED, becomes LOADING.
            if (getModel().getStatus() != ModelStatus.NORMAL) {
                getModel().setStatus(ModelStatus.LOADING);
            }
        }

        /**
         * Unlike onDestroy, this leaves coupon requests running and does not change the status.
         */
        @Override
        public void cancelLoad() {
            cancelOrderDetailRequest();
            cancelCartDetailRequest();
        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int bytesWritten, int totalSize) {

        }

        /**
         * Branches on reference equality with the stored requests; any other request is taken to
         * be a coupon send.
         */
        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            if (request == orderDetailRequest) {
                Object object = response.result();
                // A result of the wrong type, or one with null data, counts as failure: the status
                // becomes LOAD_FAILED and the event has isSucceed false.
                if (!(object instanceof OrderDetailNetBean) ||  ((OrderDetailNetBean) object).data == null) {
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                    OrderDetailModelChangeEvent event = new OrderDetailModelChangeEvent
                            (OrderDetailModelChangeEvent.MSG_REQUEST_DONE);
                    event.isSucceed = false;
                    event.isCartDetail = false;

                    getModel().notifyDataChanged(event);
                } else {
                    OrderDetailNetBean.OrderDetailBean bean = ((OrderDetailNetBean) object).data;

                    // Example: a cached score of 4 for this orderId turns commentStatus into "2"
                    // and average_score into "4" before the bean is stored.
                    int score = CommentCacheHelper.getCommentScore(bean.orderId);
                    // 本地有缓存的评分时标记为已评价
                    if (score >= 0) {
                        bean.commentStatus = String.valueOf(2);
                        bean.average_score = String.valueOf(score);
                    }

                    // The bean is stored and the status is set before notifying, so listeners that
                    // read the model from the event see the new data.
                    getModel().orderDetailBean = bean;
                    getModel().setStatus(ModelStatus.NORMAL);

                    OrderDetailModelChangeEvent event = new OrderDetailModelChangeEvent
                            (OrderDetailModelChangeEvent.MSG_REQUEST_DONE);
                    event.isCache = response.isCache();
                    event.respTime = response.runloop();
                    event.logId = ((OrderDetailNetBean) object).serverlogid;
                    event.isSucceed = true;
                    event.isCartDetail = false;

                    getModel().notifyDataChanged(event);
                }
            } else if (cartDetailRequest == request) {
                Object object = response.result();
                if (!(object instanceof OrderCartDetailBean) ||  ((OrderCartDetailBean) object).data == null) {
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                    OrderDetailModelChangeEvent
                            event = new OrderDetailModelChangeEvent(OrderDetailModelChangeEvent.MSG_REQUEST_DONE);
                    event.isSucceed = false;
                    event.isCartDetail = true;
                    getModel().notifyDataChanged(event);

                } else {
                    OrderCartDetailBean.OrderCartDetailData bean = ((OrderCartDetailBean) object).data;

                    getModel().mCartDetailData = bean;
                    getModel().setStatus(ModelStatus.NORMAL);

                    OrderDetailModelChangeEvent event = new OrderDetailModelChangeEvent
                            (OrderDetailModelChangeEvent.MSG_REQUEST_DONE);
                    event.isCache = response.isCache();
                    event.respTime = response.runloop();
                    event.logId = ((OrderCartDetailBean) object).serverlogid;
                    event.isSucceed = true;
                    event.isCartDetail = true;
                    // Example: a list of two orders sets isHideShareMenu, while a null, empty or
                    // single-entry list leaves it false.
                    if (bean.list != null && bean.list.length > 1) { // 订单数大于1则不让分享
                        event.isHideShareMenu = true;
                    } else {
                        event.isHideShareMenu = false;
                    }

                    getModel().notifyDataChanged(event);
                }
            } else {
                // Getting and then removing the entry makes each callback fire once; a response
                // for a request no longer in the map, or never added to it, is ignored. Success is
                // reported as true with no message.
                final OrderQuanController.QrSender.SendResultCallback resultCallback = pendingCouponRequests.get(request);
                pendingCouponRequests.remove(request);
                if (resultCallback != null) {
                    resultCallback.onResult(true, null);
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (request == orderDetailRequest) {
                // Error number -1 gives LOAD_FAILED_NET and every other number gives LOAD_FAILED;
                // on failure no logId or respTime is set.
                if (response.message().getErrorNo() == -1L) {
                    getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                } else {
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                }
                OrderDetailModelChangeEvent
                        event = new OrderDetailModelChangeEvent(OrderDetailModelChangeEvent.MSG_REQUEST_DONE);
                event.isCache = response.isCache();
                event.isSucceed = false;
                event.isCartDetail = false;

                getModel().notifyDataChanged(event);
            } else if (request == cartDetailRequest) {
                if (response.message().getErrorNo() == -1L) {
                    getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                } else {
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                }
                OrderDetailModelChangeEvent
                        event = new OrderDetailModelChangeEvent(OrderDetailModelChangeEvent.MSG_REQUEST_DONE);
                event.isCache = response.isCache();
                event.isSucceed = false;
                event.isCartDetail = true;

                getModel().notifyDataChanged(event);
            } else {
                final OrderQuanController.QrSender.SendResultCallback resultCallback = pendingCouponRequests.get(request);
                pendingCouponRequests.remove(request);
                if (resultCallback != null) {
                    String errorMsg;
                    // Error -1 maps to the network message and error 96023 to the too-many message.
                    // Otherwise the server's message is used when it is non-empty, and the generic
                    // send-failed text is used when it is empty.
                    if (response.message().getErrorNo() == -1L) {
                        errorMsg = BNApplication.instance().getString(R.string.quan_send_qr_failed_net);
                    } else if (response.message().getErrorNo() == 96023) {
                        errorMsg = BNApplication.instance().getString(R.string.quan_send_qr_failed_toomany);
                    } else {
                        errorMsg = !ValueUtil.isEmpty(response.message().getErrorMsg()) ? response.message()
                                .getErrorMsg() : BNApplication.instance().getString(R.string.quan_send_qr_failed);
                    }
                    resultCallback.onResult(false, errorMsg);
                }
            }
        }

        /**
         * 发送订单详情请求
         */
        protected void requestOrderDetail() {
            // logpage is sent with every request from this controller; the URL is the environment
            // base URL plus the endpoint path.
            Map<String, String> params = new HashMap<String, String>();
            params.put("logpage", "OrderDetail");
            params.put("orderId", getModel().orderId);
            orderDetailRequest = BasicMApiRequest
                    .mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/orderdetail", CacheType.RIVAL ,
                            OrderDetailNetBean.class,
                            params);
            // Passing this controller as handler routes the response to onRequestFinish or
            // onRequestFailed.
            BNApplication.getInstance().mapiService().exec(orderDetailRequest, this);
        }

        protected void cancelOrderDetailRequest() {
            // Does nothing before the first request is built; after that it aborts whatever
            // request the field holds, finished or not.
            if (orderDetailRequest != null) {
                BNApplication.getInstance().mapiService().abort(orderDetailRequest, this, true);
            }
        }

        /**
         * 请求我的购物车中的订单详情
         */
        protected void requestCartDetail() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("logpage", "OrderDetail");
            // The cart endpoint receives the same orderId value under the shoppingCartId key.
            params.put("shoppingCartId", getModel().orderId);
            cartDetailRequest = BasicMApiRequest
                    .mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/cartorderdetail", CacheType.RIVAL ,
                            OrderCartDetailBean.class,
                            params);
            BNApplication.getInstance().mapiService().exec(cartDetailRequest, this);
        }

        protected void cancelCartDetailRequest() {
            if (cartDetailRequest != null) {
                BNApplication.getInstance().mapiService().abort(cartDetailRequest, this, true);
            }
        }

        /**
         * A null quanCodeBean sends only logpage. The callback is stored before exec, so a
         * response that arrives quickly still finds it in the map.
         */
        protected void sendCouponCode(QuanCodeBean quanCodeBean,
                                      final OrderQuanController.QrSender.SendResultCallback resultCallback) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("logpage", "OrderDetail");
            if (quanCodeBean != null) {
                params.put("certificates", quanCodeBean.coupon_id);
                params.put("orderId", quanCodeBean.order_id);
            }
            final MApiRequest request = BasicMApiRequest
                    .mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/nuomicouponsend",
                            BaseNetBean.class,
                            params);
            pendingCouponRequests.put(request, resultCallback);
            BNApplication.getInstance().mapiService().exec(request, this);
        }
    }

}
