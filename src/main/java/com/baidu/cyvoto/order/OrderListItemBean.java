/*
 * Holds one row of an order list response as public fields filled from the server payload, with
 * ids, amounts, counts and statuses kept as strings. The nested holders carry the deal summary and
 * red-packet resources. They have the same shapes as the detail bean's holders but are separate
 * classes, so the two cannot be swapped for each other.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.pay.CreditPaySubChannelInfo;

import java.io.Serializable;

/**
 * 订单列表项
 */
public class OrderListItemBean implements KeepAttr, Serializable {

    public String orderId;
    public String userId;
    public String dealId;
    public String status;
    /** total money of order list item */
    public String totalMoney;
    /** count of order list item */
    public String count;
    public String createTime;
    public String type;
    public String price;
    /** 订单评分 */
    public String score;
    public String cer_type;
    public String subType;

    /** 配送状态 */
    public String deliveryStatus;

    public String activity_type;

    public String detailUrl;
    public String payurl_schema;
    public String pay_time_flag;

    /** 评论状态 */
    public String commentStatus;
    /** 是否有线下评论 */
    public boolean hasOffLineComment;

    public String money;
    public String order_status;

    public CreditPaySubChannelInfo[] paySubChannelInfo;

    public OrderListTuanItemBean tuan_detail;
    /**
     * Uses its own holder types, which have the same shape as HongBao in the detail bean.
     */
    public OrderListHBItemBean[] hongbao;

    public OrderListShoppingCartList[] shoppingCartList;
    public String s;

    public static class OrderListTuanItemBean implements KeepAttr, Serializable {
        public String tiny_image;
        public String business_title;
        public String min_title;
        /** 原价 */
        public String title_high_price;
        /**
         * isOption is an int, so it reads as 0 when unset, while the string fields stay null.
         */
        public int isOption;
        public String deal_expire_time;
        public String grouponEndTime;
        public String deal_id;
    }

    public static class OrderListHBItemBean implements KeepAttr, Serializable {
        public OrderListHBResItemBean[] resources;
        public String trackId;
    }

    public static class OrderListHBResItemBean implements KeepAttr,
            Serializable {
        /** 位置 */
        public String position;
        /** 文字 */
        public String text;
        /** 图标ID */
        public String icon;
    }
}
