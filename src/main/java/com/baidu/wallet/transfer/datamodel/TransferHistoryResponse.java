package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

/**
 * A page of the user's payees (newest first) and the user's own cards; start is the cursor of the
 * next page, is_last_page "1" ends the list. is_interbank_offline: "1" card transfers are not
 * offered, "2" they are off for now (interbank_offline_msg, _tips).
 */
public class TransferHistoryResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public Payee[] payee;
    public Payee[] payer_card;
    public String start;
    public String next_modify_time;
    public String is_last_page;
    public String is_interbank_offline;
    public String interbank_offline_msg;
    public String interbank_offline_tips;
    public TransferPromoteInfo promote_info;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }

    public static class TransferPromoteInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String promote_icon;
        public String promote_desc;
        public String promote_link;
    }
}
