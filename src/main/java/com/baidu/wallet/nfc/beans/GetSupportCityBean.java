package com.baidu.wallet.nfc.beans;

import android.content.Context;

/** The cities whose cards can be charged. */
public class GetSupportCityBean extends NfcBean<Object> {

    public GetSupportCityBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_GET_SURPPORT_CITY, "/wallet/nfc/supportcity", Object.class);
    }
}
