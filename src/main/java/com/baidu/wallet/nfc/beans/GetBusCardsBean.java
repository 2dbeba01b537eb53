/*
 * Fetches one page of the signed-in user's bus cards into GetBusCardsResponse; setPageParams
 * passes the page number and size as the strings it is given, without checking them.
 */
package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.GetBusCardsResponse;

/** The signed-in user's bus cards. */
public class GetBusCardsBean extends NfcBean<GetBusCardsResponse> {

    public GetBusCardsBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_GET_BUSCARDS, "/wallet/nfc/cards", GetBusCardsResponse.class);
    }

    public void setPageParams(String pageNo, String pageSize) {
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);
    }
}
