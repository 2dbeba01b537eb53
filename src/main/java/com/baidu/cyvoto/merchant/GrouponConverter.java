/*
 * Maps one hot-deal entry from a seller response onto the Groupon model that the list item views
 * display, copying field by field with no checks.
 */
package com.baidu.cyvoto.merchant;

import com.baidu.cyvoto.home.model.Groupon;

/**
 * 将 SellerHotBean.TuanDan 数据转换为
 * {@link com.baidu.cyvoto.home.model.Groupon}
 */
public class GrouponConverter {

    /**
     * The argument must not be null, because its fields are read at once. is_new fills both
     * new_groupon and is_latest, and the deal id comes from getId rather than from a field.
     */
    public static Groupon toGroupon(SellerHotBean.TuanDan tuanDan) {
        Groupon g = new Groupon();
        g.distance = tuanDan.distance;
        g.deal_id = tuanDan.getId();
        g.image = tuanDan.image;
        g.brand_name = tuanDan.min_title;
        g.short_title = tuanDan.title_high_price;
        g.sale_count = tuanDan.sale_count;
        g.groupon_price = tuanDan.current_price;
        g.market_price = tuanDan.market_price;
        g.appoint = tuanDan.is_reservation;
        g.pay_start_time = tuanDan.pay_start_time;
        g.pay_end_time = tuanDan.pay_end_time;
        g.new_groupon = tuanDan.is_new;
        g.is_latest = tuanDan.is_new;
        g.groupon_type = tuanDan.type;
        g.is_flash = tuanDan.is_flush;

        g.promotionTag = tuanDan.salesType;
        g.is_t10 = tuanDan.t10Type;
        g.favour_list = tuanDan.favour_list;
        g.s = tuanDan.s;
        g.card_type = tuanDan.card_type;
        g.schema_url = tuanDan.schema_url;
        return g;
    }
}
