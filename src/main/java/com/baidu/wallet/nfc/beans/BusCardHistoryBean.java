package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.BusCardOrderQueryIndexResponse;

/** A bus card's charge orders. */
public class BusCardHistoryBean extends NfcBean<BusCardOrderQueryIndexResponse> {

    public BusCardHistoryBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_BUSCARD_ORDER_QUERY_INDEX, "/wallet/nfc/orders", BusCardOrderQueryIndexResponse.class);
    }

    /** A page (from 0) of the card's charge orders, between two dates when given. */
    public void setQueryParams(String beginTime, String endTime, int pageNo, int pageSize, String accountNo) {
        params.put("begin_time", beginTime);
        params.put("end_time", endTime);
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(pageSize));
        params.put("account_no", accountNo);
    }
}
