package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

/** The records related to a record (/wallet/personal/relateorder). */
public class TransRelateOrderResponse implements Serializable {
    public TransOrderListResponse.TransDataBean[] trans_info;
}
