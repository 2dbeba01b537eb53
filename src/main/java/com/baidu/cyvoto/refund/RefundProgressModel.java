/*
 * Loads and models the refund-progress details of a coupon. The model's constructor reads coupon,
 * order, user and refund-status ids from a Uri, and falls back to the logged-in account's uid when
 * no user id is given. Its nested controller sends an uncached GET carrying couponId, userId and
 * orderId, and keeps a handle to only the latest request. It maps the reply to model statuses:
 * NORMAL plus a data-changed event carrying the parsed bean when errno is 0, and a failure status
 * otherwise. The nested serializable classes mirror the response body and derive display text and
 * refund amounts from it.
 */
package com.baidu.cyvoto.refund;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Page model holding the ids read from the launching Uri; the controller reads mCouponId, mUserId
 * and mOrderId from it each time it builds a request.
 */
public class RefundProgressModel extends DefaultPageModel {


    private static final long serialVersionUID = 2081415774497402186L;
    protected RefundProgressBean mCouponCodeData;
    private String mCouponId;
    private String mUserId;
    private String mOrderId;
    private String mRefundStatus;
    private String mCouponCode;

    /**
     * Captures the old status before setting the new one, so that listeners receive both values
     * through notifyStatusChanged.
     */
    void updateStatus(int status) {
        int oldStatus = getStatus();
        setStatus(status);
        notifyStatusChanged(oldStatus, status);
    }

    /**
     * Event passed to notifyDataChanged after a successful load; it hands the parsed response bean
     * to data-change listeners.
     */
    static class RefundProgressEvent extends PageModel.ModelChangeEvent {
        public RefundProgressBean mCouponCodeBean;

        public RefundProgressEvent(RefundProgressBean bean) {
            super(System.currentTimeMillis(), -1, "RefundProgressEvent");
            this.mCouponCodeBean = bean;
        }
    }

    public static class RefundProgressModelCtrl extends DefaultPageModelCtrl<RefundProgressModel> {
        RefundProgressModel refundModel;

        protected RefundProgressModelCtrl(RefundProgressModel model) {
            super(model);
            refundModel = model;
        }

        @Override
        public boolean needLoad() {
            // Returns true whatever the current status or data.
            return true;
        }

        /**
         * Handle to the in-flight request; onRequestFinish compares replies against it, so replies
         * to aborted or replaced requests are ignored.
         */
        private MApiRequest request;

        @Override
        public void startLoad() {
            // The model moves to LOADING before the request goes out; restart skips this step and
            // leaves the status unchanged.
            getModel().updateStatus(ModelStatus.LOADING);
            // Aborts any earlier request, so only one is outstanding and a late reply cannot
            // overwrite newer data.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("couponId", getModel().mCouponId);
            params.put("userId", getModel().mUserId);
            params.put("orderId", getModel().mOrderId);
            // Caching is disabled, so each load fetches fresh progress; the body is parsed into
            // RefundProgressBean.
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/couponrefunddetail",
                    CacheType.DISABLED, RefundProgressBean.class, params);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }

        /**
         * Sends the same query as startLoad and is used by pull-to-refresh, but it does not change
         * the model status first.
         */
        public void restart() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("couponId", getModel().mCouponId);
            params.put("userId", getModel().mUserId);
            params.put("orderId", getModel().mOrderId);

            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/couponrefunddetail",
                    CacheType.DISABLED, RefundProgressBean.class, params);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
                // Clearing the handle makes any reply that still arrives fail the identity check
                // in onRequestFinish.
                request = null;
            }
        }

        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest request) {

            }

            @Override
            public void onRequestProgress(MApiRequest request, int progress, int total) {

            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // Reference comparison, so only the reply to the request most recently sent is
                // processed.
                if (request == RefundProgressModelCtrl.this.request) {
                    RefundProgressBean couponCodeBean = (RefundProgressBean) response.result();
                    RefundProgressEvent event = new RefundProgressEvent(couponCodeBean);
                    // Only errno 0 counts as success; any other value gives LOAD_FAILED and no
                    // data event is raised.
                    if (couponCodeBean.errno == 0) {
                        getModel().updateStatus(ModelStatus.NORMAL);
                        getModel().notifyDataChanged(event);
                    } else {
                        getModel().updateStatus(ModelStatus.LOAD_FAILED);
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                // error number -1 means no network
                if (response == null || response.message() == null
                        || -1 != response.message().getErrorNo()) {
                    // A missing response or message, or any error number other than -1, gives
                    // LOAD_FAILED; only -1 gives LOAD_FAILED_NET.
                    getModel().updateStatus(ModelStatus.LOAD_FAILED);
                } else {
                    getModel().updateStatus(ModelStatus.LOAD_FAILED_NET);
                }
            }
        };
    }


    /**
     * Each id is read from its underscored key first and, when that is empty, from the joined key.
     * For example, ?couponid=7 with no coupon_id gives mCouponId "7".
     */
    public RefundProgressModel(Uri uri) {
        mCouponId = uri.getQueryParameter("coupon_id");
        mCouponId = ValueUtil.isEmpty(mCouponId) ? uri.getQueryParameter("couponid") : mCouponId;
        mCouponCode = uri.getQueryParameter("coupon_code");
        mCouponCode = ValueUtil.isEmpty(mCouponCode) ? uri.getQueryParameter("couponcode") : mCouponCode;
        mOrderId = uri.getQueryParameter("order_id");
        mOrderId = ValueUtil.isEmpty(mOrderId) ? uri.getQueryParameter("orderid") : mOrderId;
        mRefundStatus = uri.getQueryParameter("refund_status");
        mRefundStatus = ValueUtil.isEmpty(mRefundStatus) ? uri.getQueryParameter("refundstatus") : mRefundStatus;
        mUserId = uri.getQueryParameter("user_id");
        mUserId = ValueUtil.isEmpty(mUserId) ? uri.getQueryParameter("userid") : mUserId;


        // The account uid is used only when both user-id keys are empty and someone is logged in;
        // otherwise mUserId keeps whatever the second lookup returned.
        if (ValueUtil.isEmpty(mUserId) && BNApplication.instance().accountService().isLogin()) {
            mUserId = BNApplication.instance().accountService().account().getUid();
        }

        // Starts in NORMAL; startLoad moves it to LOADING.
        setStatus(ModelStatus.NORMAL);
    }

    static class Coupon implements KeepAttr, Serializable {
        public String couponId;
        public String refundType;
        public String code;
        public String refundMoney;
        public String rejectReason;
        public String auditStatus;
        public String type;
        public String subType;

        /**
         * True only when type is "2" and subType is "1"; a null or empty value in either gives
         * false.
         */
        public boolean isBalanceCoupon() {
            return !ValueUtil.isEmpty(type) && !ValueUtil.isEmpty(subType)
                    && "2".equals(type) && "1".equals(subType);
        }
    }

    static class Message implements KeepAttr, Serializable {
        public String nodeMsg;
        public String generalMsg;
        public String detailMsg;
        public String remarkMsg;

        /**
         * Returns nodeMsg as received, untrimmed, unlike getDesc.
         */
        public String getTitle() {
            return nodeMsg;
        }

        /**
         * Joins the trimmed general, detail and remark messages with newlines and skips any that
         * are null, empty or whitespace-only. For example, general " A ", detail null and remark
         * "B" give "A\nB", while all blank gives "".
         */
        public String getDesc() {
            String desc = "";
            if (!ValueUtil.isEmpty(generalMsg) && !ValueUtil.isEmpty(generalMsg.trim())) {
                desc = generalMsg.trim();
            }

            if (!ValueUtil.isEmpty(detailMsg) && !ValueUtil.isEmpty(detailMsg.trim())) {
                if (ValueUtil.isEmpty(desc)) {
                    desc = detailMsg.trim();
                } else {
                    desc = desc + "\n" + detailMsg.trim();
                }
            }

            if (!ValueUtil.isEmpty(remarkMsg) && !ValueUtil.isEmpty(remarkMsg.trim())) {
                if (ValueUtil.isEmpty(desc)) {
                    desc = remarkMsg.trim();
                } else {
                    desc = desc + "\n" + remarkMsg.trim();
                }
            }
            return desc;
        }
    }

    static class ApplyDetail extends Message {
        public String finishTime;

        public String getFinishTime() {
            return finishTime;
        }
    }

    static class CyvotoFinishDetail extends Message {
        public String finishTime;
        public String refundMoney;
        public String refundHbMoney;
        public String refundHbBalanceMoney;
        public String refundDeliveryCost;
        public String getFinishTime() {
            return finishTime;
        }
    }

    /**
     * Adds payment-gateway fields; its refundStatus is a long and separate from the int
     * redfundingStatus on Data.
     */
    static class PaymentFinishDetail extends Message {
        public String finishTime;

        public String gwName;
        public String gwTxNo;
        public String refundWay;
        public String gwTel;
        public String paymentInfo;
        public long refundStatus;
        public String getFinishTime() {
            return finishTime;
        }
    }

    static class FinalDetail extends Message {
        public String finishTime;
        public String getFinishTime() {
            return finishTime;
        }
    }

    /**
     * Response payload. Money amounts arrive as strings, except expectRefundMoney, and the getters
     * below parse them with -1 passed as the default.
     */
    static class Data implements KeepAttr, Serializable {
        public int redfundingStatus;

        public String createTime;
        public Coupon[] coupons;
        public String orderId;
        public String refundReason;
        public String userId;
        public String autoRefundContact;
        public String autoRefundTel;
        public String autoRefundMsg;
        public int autoRefundType;

        public int refundFailedToBalance;

        public long expectRefundMoney;
        public String expectRefundHbMoney;
        public String expectRefundExHbMoney;
        public String expectRefundHbBalanceMoney;
        public String expectRefundCrowdFundingMoney;//众筹

        public String refundUserBitTypes;

        public ApplyDetail applyDetail;
        public CyvotoFinishDetail cyvotoFinishDetail;
        public PaymentFinishDetail paymentFinishDetail;
        public FinalDetail finalDetail;

        /**
         * Once redfundingStatus is 2 or more, the settled figure from cyvotoFinishDetail wins if
         * it parses to 0 or more. Otherwise the expected amount is used. For example, settled
         * "150" and expected "200" give 150; settled "x" gives 200. -1 is the fallback passed when
         * parsing.
         */
        public long getRefundHbMoney() {
            if (redfundingStatus >= 2 && null != cyvotoFinishDetail && OrderUtils.parseLongOrDefault(cyvotoFinishDetail.refundHbMoney, -1) >= 0) {
                return OrderUtils.parseLongOrDefault(cyvotoFinishDetail.refundHbMoney, -1);
            }

            return OrderUtils.parseLongOrDefault(expectRefundHbMoney, -1);
        }

        /**
         * Unlike getRefundHbMoney, this amount and the crowd-funding amount always come from the
         * expected figure, whatever redfundingStatus is.
         */
        public long getRefundExHbMoney() {
            return OrderUtils.parseLongOrDefault(expectRefundExHbMoney, -1);
        }

        public long getRefundCrowdFundingMoney() {
            return OrderUtils.parseLongOrDefault(expectRefundCrowdFundingMoney,-1);
        }

        public long getRefundHbBalanceMoney() {
            // Same rule as getRefundHbMoney, applied to the balance amount. With status 2, settled
            // "0" and expected "300" give 0, because 0 passes the >= 0 check.
            if (redfundingStatus >= 2 && null != cyvotoFinishDetail && OrderUtils.parseLongOrDefault(cyvotoFinishDetail.refundHbBalanceMoney, -1) >= 0) {
                return OrderUtils.parseLongOrDefault(cyvotoFinishDetail.refundHbBalanceMoney, -1);
            }

            return OrderUtils.parseLongOrDefault(expectRefundHbBalanceMoney, -1);
        }

        public int getCouponCount() {
            // A null coupons array counts as zero coupons.
            return null == coupons ? 0 : coupons.length;
        }
    }

    /**
     * Response root; onRequestFinish checks the errno inherited from BaseNetBean before any
     * listener receives the data.
     */
    static class RefundProgressBean extends BaseNetBean implements Serializable {
        public Data data;
    }

}
