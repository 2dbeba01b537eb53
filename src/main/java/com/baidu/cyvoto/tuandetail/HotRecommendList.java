/*
 * Describes one related deal: its ids and title, current and market price as ints, a card type
 * with its schema url, and favour icons reused from Groupon.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;

public class HotRecommendList implements KeepAttr, Serializable {
    public String deal_id;// 团单id
    public String sell_id;// 商户id
    public String min_title;// 商户标题
    public int current_price;// 团购价
    public int market_price;// 原价
    public String group_s;
    public int card_type;// 卡片类型
    public String schema_url;
    public Groupon.FavourList favour_list; // 优惠图标
}
