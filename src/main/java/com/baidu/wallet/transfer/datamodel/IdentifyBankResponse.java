package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

/** The bank of a card number (none when its number is not known) and when money arrives there. */
public class IdentifyBankResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public CardInfo card_info;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }

    public static class CardInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String bank_name;
        public String bank_code;
        public String bank_code_url;
        public String expected_time;
        public String expected_time_hl;
    }
}
