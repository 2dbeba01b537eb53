/*
 * Groups a deal's discount data: activity tags, promotion entries, membership card and red-packet
 * texts, plus one favour with its id, icon, price, texts and type.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * * 优惠相关 *********
 */
public class FavourInfo implements KeepAttr, Serializable {
    public ActivityTag[] activityTags;
    public AllActivity[] allActivity; // 优惠活动...
    public VIPInfo membership_card; // 会员信息

    public HongBaoInfo[] hongbao_info;// 红包相关

    public String favour_id; // 优惠id
    public String favour_icon; // 优惠icon
    public int favour_price; // 优惠价格
    public String[] text;
    public int type; // 优惠类型 1 特价， 2减免, 3折扣
    public String priceText;
    public String favour_pricetext;


}
