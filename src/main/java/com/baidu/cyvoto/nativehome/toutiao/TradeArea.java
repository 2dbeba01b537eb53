/*
 * Serializable data holder for a trade area's headline list. Each TradeItemInfo carries an id,
 * title, image, the schema opened on click, a type (the view logs "adv" items as ads) and a view
 * count in thumbNum.
 */
package com.baidu.cyvoto.nativehome.toutiao;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class TradeArea implements KeepAttr, Serializable {
    public int isCityArea;
    public TradeItemInfo[] list;
    public String cityAreaName;

    public static class TradeItemInfo implements KeepAttr, Serializable {
        public int id;
        public int thumbNum;
        public String type;
        public String title;
        public String schema;
        public String images;
        public String label;
    }
}
