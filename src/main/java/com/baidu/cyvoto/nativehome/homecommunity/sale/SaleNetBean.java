/*
 * Serializable payload for the sale area: a list link, an array of sale items and an array of
 * special-banner items.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.homecommunity.sale.sale.SaleListItemBean;
import com.baidu.cyvoto.nativehome.homecommunity.sale.special.SpecialBannerItemBean;

import java.io.Serializable;

public class SaleNetBean implements KeepAttr, Serializable {
    public String listSchema ;
    public SaleListItemBean[] saleList;
    public SpecialBannerItemBean[] specialList;
}
