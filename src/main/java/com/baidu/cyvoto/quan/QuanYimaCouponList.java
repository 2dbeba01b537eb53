/*
 * Serializable entry for one coupon, holding its code value, coupon id and a qrcode string.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QuanYimaCouponList implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    public String code;  //一码的值
    public String couponId;
    public String qrcode;
}
