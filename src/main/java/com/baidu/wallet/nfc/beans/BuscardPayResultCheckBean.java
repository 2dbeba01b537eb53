/*
 * Asks the wallet server whether a charge order has been paid; its only parameter, order_no, is
 * set through setOrderNo.
 */
package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.BusCardPayResultCheckResponse;

/** Whether a charge order is paid. */
public class BuscardPayResultCheckBean extends NfcBean<BusCardPayResultCheckResponse> {

    public BuscardPayResultCheckBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_BUSCARD_PAYRESULT_CHECK, "/wallet/nfc/payresult", BusCardPayResultCheckResponse.class);
    }

    public void setOrderNo(String orderNo) {
        params.put("order_no", orderNo);
    }
}
