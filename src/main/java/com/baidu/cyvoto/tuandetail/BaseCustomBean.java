/*
 * Holds deal fields shared by BuyContent, ConsumerTips, MerchantInfo and Moreinfo, which all
 * extend it. These are the deal id and s value, the seller and shop count, the business area, city
 * and category, the deal type, a booking flag, rush-buy marketing data and a push-share flag.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * *** 该类属于 潜在需求项目节点，和详情中的复购结构一致 *********
 * */
public class BaseCustomBean implements KeepAttr, Serializable {

    public String deal_id; // 团单deal_id
    public String s; // 统计s参数

    public String my_seller_id; // 商户id
    public int my_shop_num;
    public String biz_id; // 商圈id，没有则为空
    // ********** 下单可能需要的属性******************
    public String areaname;
    public String my_city_id;
    public String last_level_cate_id; // 所属三级品类
    public int deal_type;
    public int my_flag_shop; // 是否支持预约，为1的时候，展示预约按钮
    // ********用户提交数据时候判断是否有设置营销透传******
    public RushBuy rush_buy;
    public int isFromPushShareWifi; // 判断是否是从云推送WIFI分享
}
