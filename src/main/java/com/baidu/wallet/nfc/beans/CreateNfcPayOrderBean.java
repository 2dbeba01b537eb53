package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.BusCardAgainGetOrderResponse;

/** Makes a charge order for the card. */
public class CreateNfcPayOrderBean extends NfcBean<BusCardAgainGetOrderResponse> {

    public CreateNfcPayOrderBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_CREATE_NFCPAY_ORDER, "/wallet/nfc/createorder", BusCardAgainGetOrderResponse.class);
    }

    /** The card, the face value to charge (fen) and its id, the balance read (fen), the mobile for the order. */
    public void setOrderParams(String cardAsn, String accountName, String cardModelId, String cityCode,
            String orderAmount, String balance, String mobile, int denominationId) {
        params.put("card_asn", cardAsn);
        params.put("account_name", accountName);
        params.put("card_model_id", cardModelId);
        params.put("city_code", cityCode);
        params.put("order_amount", orderAmount);
        params.put("balance", balance);
        params.put("mobile", mobile);
        params.put("denomination_id", String.valueOf(denominationId));
    }
}
