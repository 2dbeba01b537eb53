package com.baidu.wallet.nfc.datamodel;

import java.io.Serializable;

/** A card's charge orders, a page of them, with the help, feedback and service phone links. */
public class BusCardOrderQueryIndexResponse {
    public OrderInfoList orderInfoList;
    public CMS faq;
    public CMS feed;
    public CMS servicePhoneNo;

    public static class OrderInfoList {
        public Order[] list;
        public Paginator paginator;
    }

    public static class Paginator {
        public int items;
    }

    public static class CMS implements Serializable {
        private static final long serialVersionUID = 1L;

        public String content;
        public String url;
    }

    /** One charge order: amount in yuan, state (orderStatus and its words), the card. */
    public static class Order implements Serializable {
        private static final long serialVersionUID = 1L;

        public String orderNo;
        public String orderAmount;
        public String orderStatus;
        public String orderStatusMsg;
        public String subErrorMsg;
        public String createTime;
        public String accountNo;
        public String accountName;
        public String accountAlias;
        public String zone;
    }
}
