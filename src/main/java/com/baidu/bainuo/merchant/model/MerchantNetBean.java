/*
 * A response bean for merchant data. The top-level object holds a Data payload with a groupon
 * array, a seller, an existence flag, environment text and a groupon count. SimpleGroupon extends
 * Groupon, and Gson's SerializedName fills its brand_name field from the JSON key min_title, not
 * from brand_name.
 */
package com.baidu.bainuo.merchant.model;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MerchantNetBean extends BaseNetBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public SimpleGroupon[] groupon_list;
        public SellerLocationBean.Seller seller;
        public int seller_exist;
        public String groupon_entironment;
        public int groupon_num;
    }

    public static class SimpleGroupon extends Groupon implements KeepAttr {
        private static final long serialVersionUID = 1309485827948020971L;
        @SerializedName("min_title")
        public String brand_name;
    }

}
