/*
 * Models a shopping-cart order detail as nested field-only classes. OrderCartDetailData holds cart
 * totals and an array of OrderDetailCartList entries. Each entry points to a CartListTuanDetail,
 * which in turn holds an OrderDetailBuyContent. Most money amounts are Strings, so any arithmetic
 * on them needs parsing first.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class OrderCartDetailBean extends BaseNetBean {
    /**
     * Declared as a non-static inner class, so every instance is bound to an enclosing
     * OrderCartDetailBean instance; the same holds for OrderDetailCartList and OrderCartDetailData
     * below.
     */
    public class CartListTuanDetail implements KeepAttr , Serializable{
        public String businessTitle;
        public String mediumTitle;
        public String marketPrice;
        public String currentPrice;
        public String image;
        public String titleHighPrice;
        public String grouponEndTime;
        public String dealId;
        public String dealExpireTime;
        public String tinyImage;
        public String minTitle;
        public String shareText;
        public String shareUrl;
        /** 来源标记 */
        public String s;
        public OrderDetailBuyContent buyContent;
    }

    public class OrderDetailCartList implements KeepAttr , Serializable{
         public String dealId;
         public String price;
         public String count;
         public String money;
         public String orderId;
         public String type;
         public String status;
         public OrderDetailNetBean.OrderDetailPackageBuyBean dealOption;
         public CartListTuanDetail tuanDetail;
         public String marketType;//活动类型（立减0、节省1）
         public String promoMoney;//优惠费用
         public String totalMoney;//合计费用
         /**
          * Unlike the other money fields in this class, this one is an int, while the cart-level
          * hbBalanceMoney in OrderCartDetailData is a String.
          */
         public int hbBalanceMoney;
         public String giftCardMoney;//礼品卡支付金额 单位：分
         public String deliveryCost;   // 配送费，单位：分
         public String hbMoney;   // A钱包抵用金额
         public String redPacketMoney;  //红包抵用金额
    }

    public class OrderCartDetailData implements KeepAttr , Serializable{
        public String shoppingCartId;
        public String createTime;
        public String payTime;
        public String userId;
        public String areaId;
        public String totalCount;
        public String totalMoney;
        public String mobile;
        public OrderDetailCartList[] list;
        public String hbMoney;
        public String hbBalanceMoney;
        public String totalPromoMoney;
        public String totalGiftCardMoney;
        public String totalPayMoney;
        /**
         * Safeguard entries belong to the whole cart, separate from the per-item list above.
         */
        public OrderDetailCartSafeGuardBean[] safeguardInfo;
        public OrderDetailNetBean.OrderDetailPayBean payInfo;
        public String totalPay;
    }

    public OrderCartDetailData data;
}
