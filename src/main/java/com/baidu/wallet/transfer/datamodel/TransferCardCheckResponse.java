package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

/** The check of a card payee (name, bank, card number): the phone to notify, the amount hint, when it arrives. */
public class TransferCardCheckResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public String bind_card_mobile;
    public String payee_mobike_back;
    public String amount_default_hint;
    public String receive_time;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
