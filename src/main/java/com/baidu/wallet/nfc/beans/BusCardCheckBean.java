package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.BusCardCheckResponse;

/** The card check: which face values the card read can be charged with. */
public class BusCardCheckBean extends NfcBean<BusCardCheckResponse> {

    public BusCardCheckBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_BUSCARD_CHECK, "/wallet/nfc/check", BusCardCheckResponse.class);
    }

    /** The card company, the balance read from the card (fen) and its validity end (yyyyMMdd). */
    public void setBeanParams(String company, String balance, String validTime) {
        params.put("company", company);
        params.put("balance", balance);
        params.put("valid_time", validTime);
    }

    @Override
    protected Class<?> getErrorContentClass() {
        return BusCardCheckResponse.class;
    }
}
