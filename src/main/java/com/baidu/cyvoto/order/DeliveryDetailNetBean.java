/*
 * Response wrapper for the logistics request. data holds the waybill number, carrier, a toreceive
 * value and the tracking entries.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class DeliveryDetailNetBean extends BaseNetBean {
    public DeliveryDetailBean data;

    public static class DeliveryDetailBean   implements KeepAttr, Serializable{
        public String logisNo;  // 运单号
        public String company; // 承运公司
        public int toreceive;
        public DeliveryDetailItemBean[] tracking;
    }
}
