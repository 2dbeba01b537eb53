/*
 * Groups serializable data beans for order submission, all with public fields and nested in one
 * another, such as activity lists inside item activities. Almost every value is a String, so
 * readers parse numbers themselves, as isUserIdentify does. Several of these beans are reused by
 * the query response beans.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.order.OrderDetailSafeGuardBean;

import java.io.Serializable;

public class SubmitBaseBean implements KeepAttr, Serializable {
    /**
     * Main submit init data: prices, stock and purchase limits as strings, plus nested delivery,
     * address, option, promo, activity, discount and credit beans.
     */
    public static class SubmitInitBaseBean implements KeepAttr, Serializable {
        public String deal_id;
        public String phone;
        public String deal_hb_money;
        public String deal_hb_balance_money;
        public String hb_free_money;
        public String hb_balance_money;
        public String refund_strategy_type;
        public String title_high_price;
        public String person_buy;
        public String person_upper;
        public String person_lower;
        public String multi_option;
        public String deal_type;
        public SubmitDeliveryCostBean delivery_cost_property;
        public String stock;
        public String market_price;
        public String current_price;
        public String bought;
        public SubmitAddressBean address;
        /**
         * These arrays stay null until assigned, so readers check them before iterating.
         */
        public OrderDetailSafeGuardBean[] safeguard_info;
        public SubmitOptionItemBean[] options;
        public SubmitPromoItemBean[] promo_detail;
        public SubmitActivityBean[] order_activity_list;
        public SubmitItemActivityBean[] item_activity_list;
        public SubmitVipActBean[] vipActList;
        public String promoDetail;
        public String status;
        public String send_type;
        public String userIdentify;
        public SubmitDiscountBean discount;
        public SubmitCreditBean credit;

        /**
         * Parses userIdentify with a default of 0 and returns true only for 1; "2", or any value
         * that falls back to 0, gives false.
         */
        public boolean isUserIdentify() {
            int identifyType = PayDataHelper.parseIntOrDefault(userIdentify, 0);
            return identifyType == 1 ? true : false;
        }

    }

    public static class SubmitDeliveryCostBean implements KeepAttr, Serializable {
        /**
         * Delivery amounts and counts are strings, so a reader converts them before comparing.
         */
        public String delivery_costs;
        public String nodeliverycost_count; // 免运费数量
        public String free_ship_costs; // 限额免运费
    }

    // ////// 地址 /////////////////
    public static class SubmitAddressBean implements KeepAttr, Serializable {
        /**
         * One address, holding both phone and the separate telephone, telephoneDistrict and
         * telephoneExt fields.
         */
        public String area_id;
        public String post_code;
        public String name;
        public String address;
        public String is_default;
        public String telephone;
        public String telephoneDistrict;
        public String telephoneExt;
        public String phone;
        public String id;
        public String uid;
    }

    // promo_detail 优惠信息展示
    public static class SubmitPromoItemBean implements KeepAttr, Serializable {
        public String promotionIcon; // 促销图片
        public String promotionIconWidth; // 促销展示图片（宽）
        public String promotionIconHeight; // 促销展示图片（高）
        public String promotionType;
    }

    // 活动选项
    public static class SubmitActivityBean implements KeepAttr, Serializable {
        /**
         * One activity, used at order level or per item through
         * SubmitItemActivityBean.activityList; its amounts are strings and its display data sits
         * in resource.
         */
        public String id;
        public String name;
        public String type;
        public String saleTarget;
        public String mode;
        public String baseAmount; // 基本金额
        public String reductionAmount; // 优惠金额
        public String matchPrice; // 匹配价格
        public String rebateInfo; // 返点信息
        public String costAmount;// 成本价格
        /**
         * Similar UseType fields also appear on SubmitItemActivityBean, SubmitDiscountBean and
         * SubmitQueryBean.
         */
        public String baifubaoUseType;
        public String redpaperUseType;
        public String voucherUseType;
        public String vipReductionAmount;
        public String balanceUseType;
        public SubmitActivityResourceBean resource;

    }

    // 个性化图片活动详情
    public static class SubmitActivityResourceBean implements KeepAttr, Serializable {
        /**
         * Display data for an activity: text with colour and priority, icons and texts for
         * corners, bars and price, and an activityUrl.
         */
        public String textColor;
        public String textBackGroundColor;
        public String textPriority;
        public String icon;
        public String text;
        public String textIcon;
        public String content;
        public String hintBarIcon;

        public String hintBarText;
        public String moreHintBarText;
        public String rightUpIcon; // 右上角图
        public String rightUpIconLink; // 右上角图链接
        public String rightUpText; // 右上角图上的文字
        public String rightUpText2;

        public String leftUpIcon;
        public String priceText;
        public String priceIcon;
        public String rightDownIcon;
        public String rightDownText;
        public String promotionText;
        public String promotionIcon;
        public String promotionIconWidth;
        public String promotionIconHeight;
        public String activityUrl;
    }

    /**
     * VIP reduction per activity; SubmitQueryOptimizedBean.vipActList uses the same type.
     */
    public static class SubmitVipActBean implements KeepAttr, Serializable {
        public String id;
        public String vipReductionTag;
        public String reductionAmount;// 优惠金额
    }

    // 单个项目，活动详情
    public static class SubmitItemActivityBean implements KeepAttr, Serializable {
        /**
         * Activities applied to a single item, with its quantity, price and its own activityList.
         */
        public String itemId;
        public String num; // 购买数量
        public String price;
        public String reductionAmount;
        public String balanceUseType;
        public String baifubaoUseType;
        public String voucherUseType;
        public SubmitActivityBean[] activityList;
    }

    /**
     * Unlike most beans here, the credit flags are ints and the quota is a long that starts at 0.
     */
    public static class SubmitCreditBean implements KeepAttr, Serializable {
        public int creditUsable;
        public String creditPayDiscountMsg;
        public int dealUsable;
        public long creditQutoaUsable = 0l;
    }

    /**
     * Red packet entry carrying an array of display resources.
     */
    public static class SubmitRedPacketBean implements KeepAttr, Serializable {
        public String id;
        public String type;
        public SubmitRedPacketResourceBean[] resource;
    }

    public static class SubmitRedPacketResourceBean implements KeepAttr, Serializable {
        /**
         * icon_ext holds the icon width and height as strings.
         */
        public String icon;
        public SubmitRedPacketResourceExtBean icon_ext;
        public String position;
        public String text;
    }

    public static class SubmitRedPacketResourceExtBean implements KeepAttr, Serializable {
        public String width;
        public String height;
    }
}
