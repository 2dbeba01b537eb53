/*
 * Serializable discount summary for an order: total reduction, original and final price, and use
 * types, all as strings.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SubmitDiscountBean implements KeepAttr, Serializable {
    // 总共优惠
    public String totalReductionAmount;
    // 原价
    public String orderOriPrice;
    // 最终价格
    public String orderPrice;
    // 百付宝使用情况
    public String baifubaoUseType;
    // 红包使用情况
    public String redPacketUseType;
    // 优惠券使用情况
    public String voucherUseType;
    /**
     * The VIP reduction is kept separate from totalReductionAmount.
     */
    public String vipReductionAmount;
}
