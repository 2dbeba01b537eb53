/*
 * Asks again for an order that was not paid; it sets no parameters of its own, so NfcBean sends an
 * empty parameter map.
 */
package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.BusCardAgainGetOrderResponse;

/** An order not paid, to pay again. */
public class CreateNfcPayAgainGetOrderBean extends NfcBean<BusCardAgainGetOrderResponse> {

    public CreateNfcPayAgainGetOrderBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_CREATE_NFCPAY_AGAIN_GET_ORDER, "/wallet/nfc/againorder", BusCardAgainGetOrderResponse.class);
    }
}
