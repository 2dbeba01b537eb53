/*
 * Renames a bus card: setCardInfo sends the card's id as card_id and the new name as
 * account_alias, and the answer is read as a plain Object.
 */
package com.baidu.wallet.nfc.beans;

import android.content.Context;

/** Renames one of the user's cards. */
public class CreateNfcPayUpdateCardBean extends NfcBean<Object> {

    public CreateNfcPayUpdateCardBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_CREATE_NFCPAY_UPDATE_CARD, "/wallet/nfc/updatecard", Object.class);
    }

    public void setCardInfo(String id, String alias) {
        params.put("card_id", id);
        params.put("account_alias", alias);
    }
}
