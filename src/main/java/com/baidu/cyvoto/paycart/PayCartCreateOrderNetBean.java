/*
 * Response shape for placing a cart order. Its data carries the payment parameters (customer,
 * service, signing, pay url, tn, amounts, creation time and order id) along with errorType and
 * errorMessage. Every field is a string, so amounts and times must be parsed by whoever reads
 * them.
 */
package com.baidu.cyvoto.paycart;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class PayCartCreateOrderNetBean extends BaseNetBean {
    public PayCartCreateOrderBean data;

    /**购物车下单返回的数据结构**/
    public static class PayCartCreateOrderBean implements KeepAttr, Serializable {

        public String customerId;
        public String service;
        public String signType;
        public String title;
        public String dealList;
        public String extData;
        public String deviceType;
        public String itemInfo;
        public String notifyUrl;
        public String bizInfo;
        public String orderCreateTime;
        public String passuid;
        public String 	payUrl;
        public String  sign;
        public String sdk;
        public String orderType;
        public String payAmount;
        public String 	tn;
        public String mobile;
        public String originalAmount;
        public String errorType;
        public String errorMessage;
        public String orderId;
    }
}
