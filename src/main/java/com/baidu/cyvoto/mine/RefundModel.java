/*
 * Holds the state of a refund-application page and drives three GET requests to the trade server:
 * loading the order's codes and refund reasons, quoting a refund for chosen codes, and submitting
 * the refund. ModelController reads order id, reason and certificates from the model and sends
 * each request through one shared requestHandler. When a request ends, the handler matches it by
 * identity, stores the parsed bean's data on the model and broadcasts a RefundEvent saying which
 * request finished and whether it succeeded. Each request kind keeps at most one live instance,
 * because starting a new one aborts the previous. The nested bean classes mirror the JSON
 * responses, and CouponCodeData turns its string money fields into longs, falling back to 0.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.pay.CreditPaySubChannelInfo;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Refund是申请退款网络请求对应的model
 */

public class RefundModel extends DefaultPageModel {
    private static final long serialVersionUID = 6191241973769820489L;

    // 订单ID
    public String mOrderId;

    // 退款原因
    public String mReason;

    // 退款原因详情
    public String mReasonDetail;

    // 退款模块内数据
    public RefundApplyData mRefundApplyData;
    // 订单码信息
    public CouponCodeData mCouponCodeData;

    // 退款信息查询结果
    public RefundInfoBean mRefundQueryData;

    // 与后台商定的存储券码的一个格式xxx,xxx
    public String mCertificates;

    /**
     * When true, queryRefundInfo adds paySubChannel=BAIFUBAO_CREDIT to the quote request;
     * submitRefund does not read it.
     */
    public boolean isRefundUseCredit;

    /**
     * The uri is ignored; the model starts in LOADING, and only the coupon-code response in
     * requestHandler moves it to NORMAL or LOAD_FAILED.
     */
    @SuppressWarnings("unused")
    public RefundModel(Uri uri) {
        setStatus(ModelStatus.LOADING);
    }

    /**
     * Owns the three request slots and routes their results into the model, so every response
     * handling step runs through requestHandler below.
     */
    static class ModelController extends DefaultPageModelCtrl<RefundModel> {
        /**
         * Each field holds the latest request of its kind; requestHandler compares incoming
         * requests to these references to pick the branch, and each is aborted before being
         * replaced.
         */
        private MApiRequest couponCodeRequest;
        private MApiRequest refundApplyRequest;
        private MApiRequest refundInfoRequest;

        @SuppressWarnings("unused")
        public ModelController(Uri uri) {
            super(new RefundModel(uri));
        }

        public ModelController(RefundModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void startLoad() {
            getModel().setStatus(ModelStatus.LOADING);
            // The old-status argument is read after setStatus has already run.
            getModel().notifyStatusChanged(getModel().getStatus(), ModelStatus.LOADING);
            // 取消请求
            if (couponCodeRequest != null) {
                // Stops an earlier load still in flight; even if it did finish, its request would
                // no longer equal couponCodeRequest and the handler would ignore it.
                BNApplication.getInstance().mapiService().abort(couponCodeRequest, requestHandler, true);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            // mOrderId must be set by the caller before startLoad, since the constructor never
            // assigns it.
            params.put("orderId", getModel().mOrderId);
            params.put("logpage", "Refund");
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/couponapply";
            // Caching is disabled so every load hits the server; the response is parsed as
            // CouponCodeBean, which onRequestFinish casts back.
            couponCodeRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, CouponCodeBean.class, params);
            BNApplication.getInstance().mapiService().exec(couponCodeRequest, requestHandler);
        }

        @Override
        public void cancelLoad() {
            // Aborts all three kinds but leaves the fields set, so they still identify the last
            // request of each kind.
            if (couponCodeRequest != null) {
                BNApplication.getInstance().mapiService().abort(couponCodeRequest, requestHandler, true);
            }
            if (refundInfoRequest != null) {
                BNApplication.getInstance().mapiService().abort(refundInfoRequest, requestHandler, true);
            }
            if (refundApplyRequest != null) {
                BNApplication.getInstance().mapiService().abort(refundApplyRequest, requestHandler, true);
            }
        }

        /**
         * Sends the refund for mCertificates with mReason and mReasonDetail; the outcome reaches
         * listeners as an MSG_SUBMIT_EVENT.
         */
        public void submitRefund() {
            // 取消请求
            if (refundApplyRequest != null) {
                BNApplication.getInstance().mapiService().abort(refundApplyRequest, requestHandler, true);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("orderId", getModel().mOrderId);
            params.put("certificates", getModel().mCertificates);
            params.put("reason", getModel().mReason);
            params.put("logpage", "Refund");
            try {
                // Only the reason detail is URL-encoded here, so "a b" is sent as "a+b";
                // mReasonDetail must be non-null or encode throws NullPointerException.
                params.put("reasonDetail", URLEncoder.encode(getModel().mReasonDetail, "UTF-8"));
            } catch (UnsupportedEncodingException encodingException) {

            }
            params.put("refundWay", "2"); // 退款方式
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/couponrefund";
            refundApplyRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, RefundApplyBean.class, params);
            BNApplication.getInstance().mapiService().exec(refundApplyRequest, requestHandler);
        }

        /**
         * certificates follows the "xxx,xxx" format used by mCertificates; the result arrives as
         * an MSG_QUERY_EVENT.
         */
        public void queryRefundInfo(String certificates) {
            // 取消请求
            if (refundInfoRequest != null) {
                BNApplication.getInstance().mapiService().abort(refundInfoRequest, requestHandler, true);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            // A null or empty list omits the certificates key entirely rather than sending an
            // empty value.
            if (!ValueUtil.isEmpty(certificates)) {
                params.put("certificates", certificates);
            }
            params.put("orderId", getModel().mOrderId);
            params.put("logpage", "Refund");
            if (getModel().isRefundUseCredit) {
                params.put("paySubChannel", "BAIFUBAO_CREDIT");
            }

            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/couponrefundinfo";
            refundInfoRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, RefundInfoNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(refundInfoRequest, requestHandler);
        }

        /**
         * Aborts only the quote request, leaving any load or submit in flight.
         */
        public void cancelRefundInfoQuery() {
            // 取消请求
            if (refundInfoRequest != null) {
                BNApplication.getInstance().mapiService().abort(refundInfoRequest, requestHandler, true);
            }
        }

        @SuppressWarnings("unused")
        static class RefundEvent extends PageModel.ModelChangeEvent {
            public static final int MSG_REFUND_CONSUME_CODE_EVENT = 1000;
            public static final int MSG_SUBMIT_EVENT = 1001;
            public static final int MSG_QUERY_EVENT = 1002;

            private static final long serialVersionUID = -8944788270520608900L;
            /**
             * Defaults to 0, which matches none of the three message codes.
             */
            private int message = 0;
            public boolean isConsumeCodeGot = false;
            public boolean isSubmit = false;
            public boolean isQuerySucceed = false;

            protected RefundEvent(int msg) {
                super(0L, 0, "_ALL");
                message = msg;
            }


            public boolean isConsumeCodeEvent() {
                return message == MSG_REFUND_CONSUME_CODE_EVENT;
            }

            public boolean isSubmitEvent() {
                return message == MSG_SUBMIT_EVENT;
            }

            public boolean isQueryEvent() {
                return message == MSG_QUERY_EVENT;
            }

        }

        /**
         * Shared by all three requests, since abort and exec are given this same handler; the
         * branch is chosen by reference equality with the current request fields.
         */
        private RequestHandler<MApiRequest, MApiResponse> requestHandler =
                new RequestHandler<MApiRequest, MApiResponse>() {

                    @Override
                    public void onRequestStart(MApiRequest request) {
                    }

                    @Override
                    public void onRequestProgress(MApiRequest request, int progress, int total) {

                    }

                    @SuppressWarnings({"unchecked", "rawtype"})
                    @Override
                    public void onRequestFinish(MApiRequest request, MApiResponse response) {
                        // Only the coupon-code load changes the model's status; quote and submit
                        // results leave it untouched.
                        if (request == couponCodeRequest) {
                            CouponCodeBean bean = (CouponCodeBean) response.result();
                            RefundEvent event = new RefundEvent(RefundEvent.MSG_REFUND_CONSUME_CODE_EVENT);
                            // With a nonzero errno the status changes to 13 and, as in
                            // onRequestFailed, listeners are notified with isConsumeCodeGot
                            // false.
                            if (bean.errno == 0) {
                                getModel().setStatus(ModelStatus.NORMAL);
                                getModel().mCouponCodeData = bean.data;
                                event.isConsumeCodeGot = true;
                            } else {
                                getModel().setStatus(ModelStatus.LOAD_FAILED);
                            }
                            getModel().notifyDataChanged(event);
                        } else if (request == refundInfoRequest) {
                            RefundInfoNetBean bean = (RefundInfoNetBean) response.result();
                            RefundEvent event = new RefundEvent(RefundEvent.MSG_QUERY_EVENT);

                            // A quote counts as successful only with errno 0 and non-null data; on
                            // failure mRefundQueryData keeps whatever an earlier query stored.
                            if (bean.errno == 0 && bean.data != null) {
                                event.isQuerySucceed = true;
                                getModel().mRefundQueryData = bean.data;
                            } else {
                                event.isQuerySucceed = false;
                            }
                            getModel().notifyDataChanged(event);
                        } else if (request == refundApplyRequest) {
                            RefundApplyBean bean = (RefundApplyBean) response.result();
                            RefundEvent event = new RefundEvent(RefundEvent.MSG_SUBMIT_EVENT);

                            // Submit success needs only errno 0; mRefundApplyData is replaced only
                            // when data is present, so it can still hold an earlier result.
                            if (bean.errno == 0) {
                                event.isSubmit = true;
                                if (bean.data != null) {
                                    getModel().mRefundApplyData = bean.data;
                                }

                            } else {
                                event.isSubmit = false;
                            }
                            getModel().notifyDataChanged(event);
                        }

                    }

                    @Override
                    public void onRequestFailed(MApiRequest request, MApiResponse response) {
                        // Transport failures produce the same events and flags as an errno failure
                        // in onRequestFinish, with the load again marking the model LOAD_FAILED.
                        if (request == couponCodeRequest) {
                            getModel().setStatus(ModelStatus.LOAD_FAILED);
                            RefundEvent event = new RefundEvent(RefundEvent.MSG_REFUND_CONSUME_CODE_EVENT);
                            event.isConsumeCodeGot = false;
                            getModel().notifyDataChanged(event);
                        } else if (request == refundInfoRequest) {
                            RefundEvent event = new RefundEvent(RefundEvent.MSG_QUERY_EVENT);
                            event.isQuerySucceed = false;
                            getModel().notifyDataChanged(event);
                        } else if (request == refundApplyRequest) {
                            RefundEvent event = new RefundEvent(RefundEvent.MSG_SUBMIT_EVENT);
                            event.isSubmit = false;
                            getModel().notifyDataChanged(event);
                        }
                    }
                };

    }

    static class CouponCodeBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = 6909979518531064861L;
        public CouponCodeData data;
    }

    /**
     * Money fields arrive as strings and default to "0" so the long getters below yield 0 when the
     * server omits them; unitPrice is in fen.
     */
    static class CouponCodeData implements KeepAttr, Serializable {
        private static final long serialVersionUID = -638590266848590120L;
        public RefundReson[] refundReason;// 理由列表
        public ConsumeCode[] certificates;// 当前订单券码列表
        private List<ConsumeCode> certificatesList;
        public String unitPrice = "0"; // 商品单价（单位：分）
        public String promoMoney = "0"; // 优惠码面值
        public String giftCardMoney = "0"; // 礼品卡面值
        public String payMoney = "0"; // 需支付金额
        public String balanceMoney = "0"; // 账户余额
        public String refundWay;// 退款方式
        public String refundBudgetDesc;// 多张券情况下提示退款预算
        public String refundApplyToastDesc;// 退款申请提交成功遮罩层提示
        public String refundCrowdFundingMoney = "0"; // 退款金额中的众筹金额
        public int mutex;
        public LuckyMoneyRefundInfo refundRedPacketInfo;
        public CreditPaySubChannelInfo[] paySubChannelInfo;

        /**
         * Copies the array into a list once and caches it, so later changes to certificates are
         * not reflected; the result is never null and is empty when the array is null.
         */
        public List<ConsumeCode> getCertificates() {
            if (certificatesList == null) {
                certificatesList = new ArrayList<ConsumeCode>();

                if (certificates != null && certificates.length > 0) {
                    for (ConsumeCode code : certificates) {
                        certificatesList.add(code);
                    }
                }

            }
            return certificatesList;

        }

        /**
         * Returns 1 when the array is null, and 0 only for an empty array.
         */
        public int getCertificateCount() {
            if (certificates != null) {
                return certificates.length;
            }
            return 1;
        }


        /**
         * 获得可退单数
         * <p/>
         * 处理状态：certificates.status
         * <p/>
         * 0 未使用| 1 已使用 | 2状态未知
         * <p/>
         * 退款状态：certificates.refundStatus
         * <p/>
         * 0 未退款 | 1 已退款 | 2 审批中 | 3 部分退款
         *
         * @return 可退款单数
         */
        public int getRefundableCertificateCount() {
            // Starts at 1 so a missing array counts as one refundable code; otherwise it begins at
            // the array length and subtracts each excluded code.
            int count = 1;
            if (certificates != null) {
                count = certificates.length;
                for (ConsumeCode code : certificates) {
                    // A code stays counted only when status is known and not "2" and refundStatus
                    // is non-empty and not 1, 2 or 3, so used codes (status "1") still count; e.g.
                    // three codes with status "0" and refundStatus "0", "1", "2" give 3 - 2 = 1.
                    if (TextUtils.isEmpty(code.status) || "2".equalsIgnoreCase(code.status) /* 状态未知 */
                            || TextUtils.isEmpty(code.refundStatus) /* 退款状态未知 */
                            || "1".equalsIgnoreCase(code.refundStatus) /* 已退款 */
                            || "2".equalsIgnoreCase(code.refundStatus) /* 审批中 */
                            || "3".equalsIgnoreCase(code.refundStatus)) {/* 部分退款 */
                        --count;
                    }
                }
            }
            return count;
        }

        /**
         * Missing red-packet info yields 0, and so does any parse failure; Long.parseLong(null)
         * throws NumberFormatException, so a null amount also becomes 0.
         */
        public long getHbMoneyAvailable() {
            if (refundRedPacketInfo != null) {
                try {
                    return Long.parseLong(refundRedPacketInfo.hbMoneyAvailable);
                } catch (Exception e) {
                }
            }
            return 0;
        }

        public long getHbBalanceMoney() {
            if (refundRedPacketInfo != null) {
                try {
                    return Long.parseLong(refundRedPacketInfo.hbBalanceMoney);
                } catch (Exception e) {
                }
            }
            return 0;
        }

        public long getHbMoneyExpired() {
            if (refundRedPacketInfo != null) {
                try {
                    return Long.parseLong(refundRedPacketInfo.hbMoneyExpired);
                } catch (Exception e) {
                }
            }
            return 0;
        }

        /**
         * Any non-integer string, such as "12.5" or "", falls back to 0 instead of throwing.
         */
        public long getGiftCardMoney() {
            long gcMoney = 0;
            try {
                gcMoney = Long.parseLong(giftCardMoney);
            } catch (Exception e) {
            }
            return gcMoney;
        }

        public long getPayMoney() {
            long pMoney = 0;
            try {
                pMoney = Long.parseLong(payMoney);
            } catch (Exception e) {
            }
            return pMoney;
        }

        public long getRefundCrowdFundingMoney() {
            long pMoney = 0;
            try {
                pMoney = Long.parseLong(refundCrowdFundingMoney);
            } catch (Exception e) {
            }
            return pMoney;
        }
    }

    static class RefundReson implements KeepAttr, Serializable {
        public String reasonId;
        public String reasonText;

        /**
         * A reason is usable only when both its id and its display text are non-empty.
         */
        public boolean isValid() {
            return !ValueUtil.isEmpty(reasonId) && !ValueUtil.isEmpty(reasonText);
        }
    }

    static class ConsumeCode implements KeepAttr, Serializable {
        private static final long serialVersionUID = -5337978539512862753L;
        public String code;// 当前需检查提示的券码
        public String id;
        public String refundStatus;// 退款状态，0未退款|1已退款|2审批中|3部分退款
        public String status;// 券码状态0未使用|1已使用|2状态未知
        public String type;
        public String subType;
    }

    static class RefundInfoNetBean extends BaseNetBean {
        private static final long serialVersionUID = 6989763484133072865L;
        public RefundInfoBean data;
    }

    /**
     * Quote result; its money fields stay raw strings with no defaults, so they may be null.
     */
    static class RefundInfoBean implements KeepAttr, Serializable {
        private static final long serialVersionUID = -7703911512663949897L;
        public String refundMoney;
        public String refundCreditMoney; // 信用卡支付所退金额
        public String refundBudgetDesc;// 多张券情况下提示退款预算
        public String refundApplyToastDesc;// 退款申请提交成功遮罩层提示
        public String refundCrowdFundingMoney; // 退款金额中的众筹金额
        public int mutex;
        public LuckyMoneyRefundInfo refundRedPacketInfo;
    }


    static class RefundApplyBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = -6994830000820936842L;
        public RefundApplyData data;
    }

    static class RefundApplyData implements KeepAttr, Serializable {
        private static final long serialVersionUID = -4813024051784159033L;
        public RefundApply[] certificates;
        private List<RefundApply> applies;

        /**
         * Same lazy copy as getCertificates: built once, never null, empty when the array is null.
         */
        public List<RefundApply> getApplies() {
            if (applies == null) {
                applies = new ArrayList<RefundApply>();
                if (certificates != null && certificates.length > 0) {
                    for (RefundApply certificate : certificates) {
                        applies.add(certificate);
                    }
                }
            }
            return applies;
        }

    }

    static class RefundApply implements KeepAttr, Serializable {
        private static final long serialVersionUID = 4660661350077116038L;
        public String id;
        public String reason;
    }

    static class Certificate implements KeepAttr, Serializable {

        private static final long serialVersionUID = 6315588021414926895L;
        public String certificateId;
    }

    static class LuckyMoneyRefundInfo implements KeepAttr, Serializable {
        private static final long serialVersionUID = 7801404142646565921L;
        public String hbMoney;
        public String hbMoneyAvailable; //退款有效期内的金额
        public String hbBalanceMoney;
        public String hbMoneyExpired;   //过期金额
        /**
         * Unlike the other amounts here, these two default to "0" when the server omits them.
         */
        public String availableRefundMoney = "0"; //红包中可退的金额
        public String expiredRefundMoney = "0";   //红包中过期的金额
    }
}
