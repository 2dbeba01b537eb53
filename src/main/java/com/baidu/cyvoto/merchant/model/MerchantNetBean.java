/*
 * Extends BaseNetBean with a data field holding a Data, which contains the seller location bean,
 * the seller_exist flag, a groupon count, an environment string and an array of SimpleGroupon
 * entries. SimpleGroupon extends Groupon with one extra name field, which Gson fills from the JSON
 * key min_title through SerializedName.
 */
package com.baidu.cyvoto.merchant.model;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 商户详情网络数据解析类.
 */
public class MerchantNetBean extends BaseNetBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class SimpleGroupon extends Groupon implements KeepAttr{

        private static final long serialVersionUID = 1309485827948020971L;
        /** 品的名字 */
        @SerializedName("min_title")
        public String brand_name;
    }

    /**
     * Data implements only Serializable, unlike SimpleGroupon, which also implements KeepAttr.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public SellerLocationBean.Seller seller;
        /**
         * 是否有更多团购商品
         * ============================================
         * 1-有更多商品，需要跳转到指定页面<br/>
         * 0-无更多商品，直接展示出来，不用跳转
         */
        public int seller_exist;
        /**
         * 团单数
         */
        public int groupon_num;
        /**
         * 环境参数
         */
        public String groupon_entironment;
        /**
         * 团单列表
         */
        public SimpleGroupon[] groupon_list;
    }

    public Data data;
    
}
