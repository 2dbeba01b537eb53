/*
 * Holds one text and icon pair; PaiddoneOrderPrizeData keeps an array of these as resources.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 支付成功页信息（资源）
 */

public class PaidDoneOrderHongBaoResources implements KeepAttr, Serializable {

    private static final long serialVersionUID = 1L;
    public String text;
    public String icon;
}
