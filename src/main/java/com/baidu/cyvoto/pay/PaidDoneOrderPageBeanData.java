/*
 * Gathers the data returned for the paid-done page: order ids and contact strings, and arrays of
 * prize entries, reservation info, certificates and pay sub-channel amounts. It adds one object
 * each for address, buffet, sharing, advert, score, buy2buy and lifecycle. The smaller parts are
 * static nested classes, so they can be created without an outer instance.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.tuandetail.SeeBuy;

import java.io.Serializable;

/**
 * 支付成功页信息（数据）
 */

public class PaidDoneOrderPageBeanData implements KeepAttr, Serializable {

    private static final long serialVersionUID = -8340557408537026308L;

    public String dealId;

    public String userId;

    public String orderId;

    public String mobile;

    public String type;

    public String nameAndPhone;

    public String detailAdress;

    public int payAtShopNum; // 店内付查看次数

    public String payAtShopSchema;

    public String hb_alltext;
    public String getPointMsg;
    public PaiddoneOrderPrizeData[] hongbao;//红包列表
    public PaidDoneReserveInfo[] extInfo;// 订单内的预约信息
    public PaidDoneOrderAddress address;
    public String orderresult;
    /**
     * The brackets after the name make this a PaidDoneCertificates[], just like the other array
     * fields.
     */
    public PaidDoneCertificates certificates[];//预约券

    public Buffet buffet;

    public BNLianShareWhite shareWhite;

    public BNLianShareInfo wcShareInfo;

    public Advert advert;

    public SeeBuy buy2buy;
    
    public ScoreInfo scoreInfo;

    public LifecycleBean lifecycle;

    public CreditPaySubChannelInfo[] paySubChannelInfo;

    public static class ScoreInfo implements KeepAttr, Serializable {
        private static final long serialVersionUID = 6532381455966787543L;
        public String prefix;
        public String score;
        public String postfix;
        public String jumpSchema;
    }

    public static class BNLianShareInfo implements KeepAttr, Serializable {
        private static final long serialVersionUID = 6506381455966787776L;
        public String url;
        public String title;
        public String maxMoney;
        public String img;
    }

    public static class Advert implements KeepAttr, Serializable {
        private static final long serialVersionUID = 3742181455966749234L;
        public String advertImg;
        public String advertSchema;
        public int advertFlag; // 1为显示
    }

    public static class Buffet implements KeepAttr, Serializable {
        private static final long serialVersionUID = 582378145596678125L;

        public String text;
        public String schema;
    }
    
    /**
     * Unlike the nested classes above, this one and BNLianShareWhite declare no serialVersionUID,
     * so Java derives one from their structure.
     */
    public static class BNLianShowMsg implements KeepAttr, Serializable {
        public String[] text;
        public String[] prop;
    }
    
    /**
     * Keeps both a plain showMsg string and a structured newShowMsg; isShow is a String rather
     * than a boolean.
     */
    public static class BNLianShareWhite implements KeepAttr, Serializable {
        public String showMsg;
        public String isShow;
        public BNLianShowMsg newShowMsg;
    }
}
