/*
 * One sale item: price, title, image and distance strings, a schema link, and a numeric type that
 * SaleRootView checks to pick tags.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale.sale;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SaleListItemBean implements KeepAttr, Serializable {
    public String currentPrice ;
    public String originalPrice;
    public String title ;
    public int type ;
    public String schema;
    public String image;
    public String distance;
    public String typeName;
}
