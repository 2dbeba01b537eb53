/*
 * Describes one cart entry in the order list, all strings except tuanDetail; with no
 * serialVersionUID, Java computes one from the class shape.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderListShoppingCartList implements KeepAttr, Serializable{
    public String dealId;
    public String price;
    public String count;
    public String money;
    public String orderId;// 订单id
    public String status;// 订单状态  
    public String orderStatus; //团单状态，优惠券加：1为显示完成
    public String totalMoney;//该金额为实付金额
    public OrderListCartTuanDetailBean tuanDetail;
    
}
