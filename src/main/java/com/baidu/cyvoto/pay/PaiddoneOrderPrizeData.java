/*
 * Holds one prize entry with text, price and icon strings and an array of
 * PaidDoneOrderHongBaoResources; PaidDoneOrderPageBeanData lists these under hongbao.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 支付成功页信息（数据）
 */

public class PaiddoneOrderPrizeData implements KeepAttr, Serializable {

    private static final long serialVersionUID = 1L;
    public String text;
    public String price;
    public String icon;
    public PaidDoneOrderHongBaoResources[] resources;
}
