/*
 * Holds a featured-brand coupon activity: its time windows, activity id, back-button text and jump
 * type, list url, and remaining count and flag.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class FeaturedBrandsInfo implements KeepAttr, Serializable {

    private static final long serialVersionUID = -6663728061893608597L;

    public ActiveTime[] activetime; // 活动时间段
    public String activity_id; // 优惠券活动id
    public String back_text; // 左按钮文案
    public int back_type;// 跳转类型
    public String list_url;
    public String remain_num; // 剩余数量
    public int have_remain;// 是否有剩余产品
    /**
     * Starts at -1 rather than 0 unless it is assigned.
     */
    public int t10_marketing_price = -1; // t10会员价
}
