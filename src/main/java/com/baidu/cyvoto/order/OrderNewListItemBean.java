/*
 * Holds one order row as the server sends it: display texts, money values, status flags and the
 * row's action buttons. The nested BizInfo and OperationInfos types are Serializable like the item
 * itself.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.pay.CreditPaySubChannelInfo;

import java.io.Serializable;

public class OrderNewListItemBean implements KeepAttr, Serializable {

    public String orderId;

    // 后端传过来的字符串
    public String bizInfo;
    // 具体的biz接口
    public BizInfo bizStatusInfo;

    public String s;

    public String userId;
    public String dealId;
    public String dealTitle;
    // 订单标题
    public String title;
    // 图片地址
    public String picUrl;
    // 业务状态值，用以判断业务状态
    public int bizStatus;
    // 业务描述
    public String bizStatusString;
    // 是否可以评价。1：可评价
    public int commentStatus;
    // 标题后面的logo
    public int picMark;
    // 尾部的logo
    public int typeMark;

    public int orderStatus;

    public int type;
    public String typeName;
    public String typepic;

    public String specDesc;
    public String thirdContent;
    public String forthContent;
    // 0：不可点击，或不跳详情；1：可点击
    public int isClickAble;
    public String secContent;
    public int isExpire;
    public String orderMark;
    public int isOption;

    // 是否显示支付金额
    public int isShowPayMoney;
    public int isShoppingCart;
    /**
     * Entries of this same type, so an item can carry a nested list of sub-items.
     */
    public OrderNewListItemBean[] shoppingCartList;
    public int count;
    public int price; // 单价
    // 数量X单价的和
    public int totalMoney;
    public int status;
    // 逾期未支付支付不能点击的标志
    public int showStatus;

    public int deliveryCost;
    public int deliveryStatus;

    // 支付时间
    public String payTime;
    // 实际支付金额
    public int money;
    // 1：可删除，0：不可删除
    public int isdeleable;
    /**
     * Each entry describes one action button of the row.
     */
    public OperationInfos[] operations;
    // 下单时间
    public String createTime;

    public CreditPaySubChannelInfo[] paySubChannelInfo;

    public int orderGrey;

    // 已退款金额
    public int refundedMoney;
    // 退款中的金额
    public int refundingMoney;

    public String appOrderId;
    public String appId;

    public String orderDetailschema;

    public String shoppingCartId; // 购物车主Id
    public String couponsList; // 有优惠券的用户券列表

    /**
     * A non-static inner class, so each instance belongs to an enclosing item instance.
     */
    public class BizInfo implements KeepAttr, Serializable {
        public int bizStatus;
        public String bizStatusString;
        public int bizStatusColor;
    }


    /**
     * One row button: its label and style, how a tap is handled according to operateType, the
     * texts of the confirmation layer, and a phone number.
     */
    public class OperationInfos implements KeepAttr, Serializable {
        public int buttonType;
        public String buttonCopy;
        public int buttonStyle;

        //1：默认跳schema; 2：需要弹出二次浮层确认操作；3：需要操作完成后刷新页面；4：拨打电话
        public int operateType;

        // 0：不可点击，或不跳详情；1：可点击
        public int isClickAble;

        public String redirectSchema;

        // 操作浮层相关的属性
        public String floatingLayerTitle;
        public String floatingLayerContent;
        public String floatingLayerConfirmContent;

        // 手机号
        public String cellphone;
    }

}
