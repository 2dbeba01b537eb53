/*
 * Deletes one of the user's bus cards by the id that setCardId puts in card_id; the answer is read
 * as a plain Object.
 */
package com.baidu.wallet.nfc.beans;

import android.content.Context;

/** Removes a card from the user's cards. */
public class CreateNfcPayDeleteCardBean extends NfcBean<Object> {

    public CreateNfcPayDeleteCardBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_CREATE_NFCPAY_DELETE_CARD, "/wallet/nfc/deletecard", Object.class);
    }

    public void setCardId(String id) {
        params.put("card_id", id);
    }
}
