/*
 * Holds deal summary fields under snake_case names, close to the camelCase fields of
 * OrderListCartTuanDetailBean.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderListTuanItemBean implements KeepAttr, Serializable {

    public String deal_id;
    public String tiny_image;
    public String min_title;
    public String title_high_price;
    public String deal_expire_time;
    public String business_title;
}
