/*
 * One entry of a coupon list: a deal summary, its coupon codes, pay-at-shop values and several
 * flags. copy builds a new item with a rebuilt coupon array, and clone delegates to it.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QuanListItemBean implements KeepAttr, Serializable {

    public String deal_id;

    public String deal_title;

    public String tiny_image;

    public int current_price;

    public QuanCodeBean[] coupon_list;

    public long expired_time;

    public int payAtShopNum;

    public String payAtShopSchema;

    public String isFlow;

    public int isVolume;

    public int isverify;

    public String tagtext;

    public String s;

    /**
     * Scalar and String fields are assigned directly; a non-empty coupon_list gets a new array of
     * the same length in which each non-null element is replaced by its copy() and null slots stay
     * null. A null or zero-length array is shared as is.
     */
    public QuanListItemBean copy() {
        QuanListItemBean copy = new QuanListItemBean();
        copy.deal_id      = deal_id;
        copy.deal_title   = deal_title;
        copy.tiny_image   = tiny_image;
        copy.current_price= current_price;
        copy.expired_time = expired_time;
        copy.payAtShopNum = payAtShopNum;
        copy.payAtShopSchema=payAtShopSchema;
        copy.isFlow       = isFlow;
        copy.isVolume     = isVolume;
        copy.isverify    = isverify;
        copy.tagtext      = tagtext;
        copy.s            = s;
        if(coupon_list != null && coupon_list.length > 0){
            copy.coupon_list = new QuanCodeBean[coupon_list.length];
            for(int i=0; i<coupon_list.length; i++){
                if (coupon_list[i] != null) {
                    copy.coupon_list[i] = coupon_list[i].copy();
                } else {
                    copy.coupon_list[i] = null;
                }
            }
        } else {
            copy.coupon_list = coupon_list;
        }

        return copy;
    }

    /**
     * Returns copy() directly, so it never throws CloneNotSupportedException itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }


    /**
     * True only when isFlow is "1" in any letter case; null or any other value gives false.
     */
    public boolean isFlowEnabled() {
        return "1".equalsIgnoreCase(isFlow);
    }

}
