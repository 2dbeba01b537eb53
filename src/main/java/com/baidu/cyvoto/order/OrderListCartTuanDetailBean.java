/*
 * Holds a deal summary for an order-list cart entry: titles, image, deal id and time strings.
 * OrderListShoppingCartList refers to it through tuanDetail.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderListCartTuanDetailBean implements KeepAttr, Serializable{

    private static final long serialVersionUID = 1L;
    public String businessTitle;
    public String tinyImage;
    public String titleHighPrice;
    public String minTitle;
    public String grouponEndTime;
    public String dealId;
    public String dealExpireTime;

}
