/*
 * Serializable coupon record whose public fields are filled from server data. copy builds a new
 * bean with the field values copied over, and clone delegates to copy.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 劵基类
 */
public class QuanCodeBean implements KeepAttr, Serializable {

    public String coupon_id;
    public String coupon_code;
    public String coupon_password;
    public String order_id;
    public String expired_time;
    public String coupon_status;
    public String type;
    public String subType;

    public String refund_status;
    public String mobile;
    public String title;
    public String content;

    public int userverify_status;
    /**
     * A freshly constructed bean starts at -1 rather than 0.
     */
    public int coupon_refund_progress_status = -1;

    public String fessze;
    /**
     * Attached by the coupon detail controller's merge of yima data and read back when yima is
     * uploaded.
     */
    public QuanYimaCouponList yima;

    /**
     * Returns copy() instead of calling Object.clone, so it never throws
     * CloneNotSupportedException even though the class does not implement Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Copies every field except yima, so the new bean's yima is null. Strings are shared, which is
     * harmless because they are immutable.
     */
    public QuanCodeBean copy() {
        QuanCodeBean bean = new QuanCodeBean();
        bean.coupon_id = coupon_id;
        bean.coupon_code = coupon_code;
        bean.coupon_password = coupon_password;
        bean.order_id = order_id;
        bean.expired_time = expired_time;
        bean.coupon_status = coupon_status;
        bean.type = type;
        bean.refund_status = refund_status;
        bean.mobile = mobile;
        bean.userverify_status = userverify_status;
        bean.coupon_refund_progress_status = coupon_refund_progress_status;
        bean.title = title;
        bean.content = content;
        bean.subType = subType;
        bean.fessze = fessze;
        return bean;
    }
}
