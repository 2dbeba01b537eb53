/*
 * Holds merchant details for a deal on top of the shared deal fields. Its own seller_id, city_id,
 * shop_num and flag_shop are separate from the inherited my_ fields, and nothing here copies
 * values between them.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 商户信息
 */
public class MerchantInfo extends BaseCustomBean implements KeepAttr, Serializable {
    public int have_content; // 1 有结构数据， 0 没有
    public String seller_id; // 商家ID
    public String city_id; // 所属 city id
    public int shop_num; // 可空 0
    public int flag_shop;
    public SellerInfo seller_list;
    public ConsumerTips consumer_tips; // 特别提示
    public int have_tablelist;

    /**
     * Returns an empty string when seller_list is null; otherwise it returns schemaUrl as stored,
     * which can itself be null.
     */
    public String getSellerSchemaUrl() {
        return seller_list != null ? seller_list.schemaUrl : "";
    }
}
