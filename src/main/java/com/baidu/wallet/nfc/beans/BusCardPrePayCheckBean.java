/*
 * Sets up the account check run before a bus card is charged; setBeanParams adds the card company
 * and the card's ASN, which NfcBean sends as company and card_asn.
 */
package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.BusCardAcountPrePayCheckResponse;

/** The account check before a card is charged. */
public class BusCardPrePayCheckBean extends NfcBean<BusCardAcountPrePayCheckResponse> {

    public BusCardPrePayCheckBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_PREPAY_CHECK, "/wallet/nfc/prepaycheck", BusCardAcountPrePayCheckResponse.class);
    }

    public void setBeanParams(String company, String cardAsn) {
        params.put("company", company);
        params.put("card_asn", cardAsn);
    }
}
