/*
 * Header fields for the coupon detail page: deal identity, titles, large and small images, selling
 * and market prices as ints, the merchant, and a URL and a schema for opening the full deal
 * detail.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QuanHeaderInfoBean implements KeepAttr, Serializable {

    // 团单标识
    public String deal_id;

    // 团单名称
    public String deal_name;

    // 简洁信息
    public String medium_title;

    // 大图
    public String image_url;

    // 小图
    public String min_image;

    // 售价
    public int current_price;

    // 市场价
    public int market_price;

    // 团单详情FULL_URL
    public String tinyurl;

    // 商家标识ID
    public String merchant_id;

    // 商家名称
    public String merchant_name;

    // 团单详情schema
    public String detail_schema;

}
