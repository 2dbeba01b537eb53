/*
 * Serializable response bean for a shop list, holding errno and msg plus data with a total and an
 * array of sellers. getSeller reads that array by position, with bounds checks on the upper end.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 到店付-POI列表网络返回实体
 *
 */
public class PayAtShopPoiListBean implements KeepAttr, Serializable, Cloneable {

    /**
     * Fixed serial ids keep already serialized forms readable after the class changes.
     */
    private static final long serialVersionUID = 7370014459696459268L;
    public Data data;
    public int errno;
    public String msg;

    public static class Data implements KeepAttr, Serializable, Cloneable {
        private static final long serialVersionUID = 8196796775813351300L;
        public int total;
        /**
         * Its length can differ from total, and getSeller checks only the array length.
         */
        public Seller[] poi_list;
    }

    public static class Seller implements KeepAttr, Serializable, Cloneable {
        private static final long serialVersionUID = 1652000648297431007L;
        /**
         * getId returns this value, so a seller's id is the poiid.
         */
        public long poiid;
        public String poiname;
        public String address;
        public String distance;
        public int deal_id;
        public String schema;

        public long getId() {
            return poiid;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return poiname;
        }

        public String getDistance() {
            return distance;
        }

        public String getSchema() {
            return schema;
        }
    }

    /**
     * Returns null when data or poi_list is missing or position is at least the array length. With
     * three sellers, position 2 gives the third and position 3 gives null. A negative position
     * passes the check and indexes out of bounds.
     */
    public Seller getSeller(int position) {
        if (data == null || data.poi_list ==null) {
            return null;
        }
        if (data.poi_list.length>position) {
            return  data.poi_list[position];
        }
        else {
            return null;
        }
    }

}
