package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

/** The account transfer's settings: the service's notice, the payee last asked for. */
public class TransferAccountConfigResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public Announce announce;
    public PayeeInfo payee_info;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }

    /** A payee's account and name, which the wallet server sends encrypted for its SDK. */
    public static class PayeeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String account;
        public String true_name;

        /** The shop server's replacement sends them plain: they stay as they are. */
        public void decrypt() {
        }
    }
}
