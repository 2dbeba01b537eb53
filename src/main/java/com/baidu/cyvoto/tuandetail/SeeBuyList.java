/*
 * Carries one item of the viewed-also list: ids, image, title, prices, sale texts, links, a favour
 * list and a POI. card_type starts at 0 and schema_url at an empty string unless the data sets
 * them.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;

/**
 * 看了又看 列表元素
 *
 */
public class SeeBuyList implements KeepAttr, Serializable {

    public String sell_id;
    public String mid_image;
    public String min_title;
    public int current_price;
    public int card_type = 0;
    public String source;

    public int market_price; // 原价
    public String saleCount;
    public String tuan_s;
    public String recommReason;
    public String dealType;
    public String tpId;
    public String fcDisplaystr;
    public String chargeUrl;

    public String schema_url = "";

    public Groupon.FavourList favour_list;

    public String deal_id;
    public POI poi;
}
