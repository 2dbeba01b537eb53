/*
 * Describes the order detail response: data holds one OrderDetailBean whose public fields are
 * filled from the server payload, with amounts, counts and statuses kept as strings. Nested
 * classes are plain holders for buy content, the deal summary, the delivery address, payment,
 * coupons, red packets and batch refunds. Two helpers derive display values: getHongBaoText and
 * hasHongBao read only the first red packet's first resource, and getCouponRefundStatus answers
 * from a map that is built once from batchRefund.
 */
package com.baidu.cyvoto.order;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.pay.CreditPaySubChannelInfo;
import com.baidu.cyvoto.tuandetail.ConsumerTips;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 订单详情接口
 */
public class OrderDetailNetBean extends BaseNetBean {

    /**
     * The controller treats a null data as a failed load.
     */
    public OrderDetailBean data;

    public static class OrderDetailBean implements KeepAttr, Serializable {
        public String orderId;
        public String dealId;
        public String cversion;
        public String mobile;
        public String userId;
        public String status;
        public String notice;
        public String applyScheme;
        public String price;
        public String count;
        /** 订单总价 */
        public String totalMoney;
        /** 优惠金额 */
        public String promoMoney;
        public String crowdFundingMoney;
        /** 红包支付金额 */
        public String redPacketMoney;
        /**
         * Starts as "-1" rather than null until a value is assigned.
         */
        public String vipReductionAmount = "-1";
        /** 应付金额 */
        public String payMoney;
        /** 评论状态 */
        public String commentStatus;
        public String type;
        /** 红包总金额 */
        public String hbMoney;
        /** 红包余额 */
        public String hbBalanceMoney;
        /** 0为不显示 1为显示 */
        public String hb_showtype;
        /** 平均分 */
        public String average_score;
        /** 是否可以补偿 */
        public String compensateable;

        public String couponCreating;
        public String couponCreatingMsg;

        public String giftCardId;
        public String giftCardMoney;
        public String balanceMoney;

        public String createTime;
        /** 配送状态 */
        public String deliveryStatus;
        /** 快递费用 */
        public String deliveryCost;
        public String order_status;
        /** 购买内容(针对套餐） */
        public OrderDetailPackageBuyBean[] dealOption;
        /** 购买内容(针对非套餐） */
        public OrderDetailBuyBean buy_content;
        /** 团购信息 */
        public OrderDetailTuanBean tuan_detail;
        /** 收货地址 */
        public OrderDetailDeliveryBean address;
        /** 支付信息 */
        public OrderDetailPayBean payInfo;
        /** 券码 */
        public OrderDetailQuanBean[] certificates;
        /** 支付时间 */
        public String payTime;

        public ConsumerTips consumer_tips;

        public OrderDetailPackageInfoBean[] option_detail;

        public HongBao[] hongbao;

        public CreditPaySubChannelInfo[] paySubChannelInfo;
        public String pay_time_flag;

        public OrderDetailReserveInfo[] extInfo;

        public String ugcPubSchema;
        public BatchRefund[] batchRefund;

        /**
         * @return 第一个红包的第一个资源的文字
         */
        public String getHongBaoText() {
            // Returns null when hongbao is null or empty, when its first entry is null, when that
            // entry's resources are null or empty, or when the first resource is null; later
            // packets and resources are never read.
            String hongbaoText = null;
            if (hongbao != null && hongbao.length != 0) {
                HongBao hongBao1 = hongbao[0];
                if (hongBao1 != null) {
                    if (hongBao1.resources != null && hongBao1.resources.length > 0) {
                        HongBaoResources res = hongBao1.resources[0];
                        if (res != null) {
                            hongbaoText = res.text;
                        }
                    }
                }

            }
            return hongbaoText;
        }

        /**
         * All three conditions must hold: hb_showtype is non-empty, it is above 0 after
         * OrderUtils.parseIntOrDefault with 0 as default, and getHongBaoText returns non-empty
         * text. Example: hb_showtype "1" with text gives true, while "0" or missing text gives
         * false.
         */
        public boolean hasHongBao() {
            return !TextUtils.isEmpty(hb_showtype) && OrderUtils.parseIntOrDefault(hb_showtype, 0) > 0 && !TextUtils
                    .isEmpty(getHongBaoText());
        }

        /**
         * Lazily built cache for getCouponRefundStatus; once it is non-null it is never rebuilt,
         * so later changes to batchRefund are not seen. As a public non-transient field it is
         * serialized with the bean.
         */
        public HashMap<String, Integer> couponMap = null;

        /**
         * 返回券所在退款单的整单状态，没有则返回-1
         */
        public int getCouponRefundStatus(String couponId) {
            // Each coupon id is trimmed and mapped to its batch's redfundingStatus; ids that are
            // null or empty after trimming are skipped, and when an id appears in two batches the
            // later batch wins.
            if (couponMap == null) {
                couponMap = new HashMap<String, Integer>();
                if (batchRefund != null) {
                    for (BatchRefund ba : batchRefund) {
                        if (ba != null) {
                            int redfundingStatus = ba.redfundingStatus;
                            if (ba.coupons != null) {
                                for (RefundCoup c : ba.coupons) {
                                    if (c != null) {
                                        String couponId_r = c.couponId;
                                        if (!ValueUtil.isEmpty(couponId_r)) {
                                            couponId_r = couponId_r.trim();
                                            if (!ValueUtil.isEmpty(couponId_r)) {
                                                couponMap.put(couponId_r, redfundingStatus);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The lookup key is not trimmed. Example: a batch with status 3 listing " A1 " stores
            // "A1", so "A1" returns 3 while " A1 " or null returns -1.
            Integer redfundingStatus = couponMap.get(couponId);
            return redfundingStatus == null ? -1 : redfundingStatus.intValue();
        }
    }

    /**
     * auditStatus belongs to each coupon and is separate from the batch status that
     * getCouponRefundStatus returns.
     */
    public static class RefundCoup implements KeepAttr, Serializable {
        public String couponId;
        /** 审核 */
        public int auditStatus;
        /** 不通过理由 */
        public String rejectReason;
    }

    /**
     * Its redfundingStatus is what getCouponRefundStatus returns for every coupon listed here.
     */
    public static class BatchRefund implements KeepAttr, Serializable {
        /** 整单状态状态 */
        public int redfundingStatus;
        /** 明细 */
        public RefundCoup[] coupons;
    }

    public static class HongBao implements KeepAttr, Serializable {
        public HongBaoResources[] resources;
        public String trackId;
    }

    public static class HongBaoResources implements KeepAttr, Serializable {
        public String position;
        /** 显示文字 */
        public String text;
        public String icon;
    }

    public static class OrderDetailBuyBean implements KeepAttr, Serializable {
        public String have_buy_details;
        public String buy_content;
        public String content_type;
        /** 图文详情 */
        public String struct_content;
    }

    public static class OrderDetailPackageBuyBean implements KeepAttr, Serializable {
        public String id;
        public String count;
    }

    public static class OrderDetailPackageInfoBean implements KeepAttr, Serializable {
        public String tiny_name;
        public String option_id;
    }

    public static class OrderDetailDeliveryBean implements KeepAttr, Serializable {
        public String name;
        public String mobile;
        public String phone;
        public String address;
        public String delivery;
        public String mark;
        public String areaCode;
    }

    public static class OrderDetailTuanBean implements KeepAttr, Serializable {
        public String title_high_price;
        public String current_price;
        public String business_title;
        public String min_title;
        public String tiny_image;
        public String deal_type;
        public String deal_id;
        public String deal_expire_time;
        public String groupon_end_time;
        public String market_price;
        public OrderDetailSafeGuardBean[] safeguard_info;
        /**
         * isOption is an int, unlike the string fields around it, so it reads as 0 unless set.
         */
        public int isOption;
        public String serial_properties;
        /** 退款策略类型 */
        public String refund_strategy_type;
        public String detail_schema;
        public String share_url;
    }

    public static class OrderDetailPayBean implements KeepAttr, Serializable {
        public String txNo;
        public String payType;
        public String payName;
        public String money;
    }

    /**
     * refundStatus here is a string for each coupon and is separate from the batch status that
     * getCouponRefundStatus looks up.
     */
    public static class OrderDetailQuanBean implements KeepAttr, Serializable {
        public String id;
        public String code;
        public String password;
        public String status;
        public String type;
        public String mobile;
        public String subType;
        /** 商品id */
        public String dealOptionId;
        /** 退款状态 */
        public String refundStatus;
        /** 退款理由 */
        public String refundReason;
        /** 退款时间 */
        public String refundApplyTime;
        /** 退款的金额 */
        public String refundMoney;
        /** 退款方式 */
        public String refundWay;
    }
}
