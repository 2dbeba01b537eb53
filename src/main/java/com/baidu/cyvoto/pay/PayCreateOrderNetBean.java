/*
 * Response of the order-creation call: the base net bean wraps a data object whose public fields
 * carry the order id, amounts, signing values and channel details filled in by name from the
 * server reply. PayCreateTpOrderNetBean reuses the inner bean as its payInfo.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class PayCreateOrderNetBean extends BaseNetBean {

    public PayCreateOrderBean data;

    public static class PayCreateOrderBean implements KeepAttr, Serializable {
        public String itemInfo;
        public String orderId;
        public String key;
        public String originalAmount;
        public String payAmount;
        /**
         * The only int field; every other field is a String.
         */
        public int    user_cheat;
        public String orderType;  // 订单类型
        public String service;
        public String customerId;
        public String mobile;
        public String sdk;
        public String deviceType;
        public String passuid;
        public String signType;
        public String sign;
        public String tn;
        public String extData;     // 附加数据
        
        public String title;
        public String notifyUrl;
        
        // 信用支付子渠道
        public String paySubChannelOrderInfo;
        
        public String orderCreateTime;
        

    }

}
