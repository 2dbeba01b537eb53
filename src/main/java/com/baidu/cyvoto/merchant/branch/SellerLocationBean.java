/*
 * Holds the response for a branch shop list: errno, msg and a data block with the seller array and
 * category ids. Its accessors tolerate missing data, so callers get 0, null or "0" rather than an
 * exception, and getCount drives the controller's choice between NORMAL and EMPTY.
 */
package com.baidu.cyvoto.merchant.branch;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SellerLocationBean implements KeepAttr, Serializable, Cloneable {

    private static final long serialVersionUID = 7370015459696459268L;

    public static class Seller implements KeepAttr, Serializable, Cloneable {

        private static final long serialVersionUID = 1652002648297431007L;

        public String seller_name;
        public String seller_id;
        public String deal_id;
        public String seller_address;
        public String seller_phone;
        public String seller_location;
        public String subway_distance;// 附近地铁
        public String location_distance;// 距离
        public String schemaUrl;
        public double lng;
        public double lat;
        public String sellerentironment_url;

        public double getLng() {
            return lng;
        }

        public double getLat() {
            return lat;
        }

        public String getAddress() {
            return seller_address;
        }

        public String getName() {
            return seller_name;
        }

        /**
         * An empty phone string is returned as null, so callers only need a null check.
         */
        public String getPhone() {
            return !TextUtils.isEmpty(seller_phone) ? seller_phone : null;
        }

        public String getLocationDistance() {
            return location_distance;
        }

    }

    public static class Data implements KeepAttr, Serializable, Cloneable {

        private static final long serialVersionUID = 8196797775813351300L;
        public int seller_num;
        public String tpDealId;
        public String fstCattagId;
        public String sndCattagId;
        public Seller[] seller_list;
    }

    public int errno;
    public String msg;
    public Data data;

    /**
     * Returns null when there is no list or when index is at or past its end; for example, with 3
     * sellers, index 3 gives null.
     */
    public Seller getSeller(int index) {
        Seller[] sellers = getSellers();
        if (sellers != null && sellers.length > index) {
            return sellers[index];
        }
        return null;
    }

    public Seller[] getSellers() {
        if (data != null && data.seller_list != null) {
            return data.seller_list;
        }
        return null;
    }

    /**
     * Counts the actual array length rather than seller_num.
     */
    public int getCount() {
        if (data != null && getSellers() != null) {
            return getSellers().length;
        }
        return 0;
    }

    /**
     * Returns "0" when data is missing or the id is empty; the two category id getters below work
     * the same way.
     */
    public String getDealId() {
        if (data != null && !TextUtils.isEmpty(data.tpDealId)) {
            return data.tpDealId;
        }
        return "0";
    }

    public String getFirstCattagId() {
        if (data != null && !TextUtils.isEmpty(data.fstCattagId)) {
            return data.fstCattagId;
        }
        return "0";

    }

    public String getSecondCattagId() {
        if (data != null && !TextUtils.isEmpty(data.sndCattagId)) {
            return data.sndCattagId;
        }
        return "0";

    }
}
