package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

/** The check of a wallet account payee. */
public class TransferPreCheckBean extends TransferBean<TransferPreCheckResponse> {

    public TransferPreCheckBean(Context context) {
        super(context);
    }

    /** The payee's account (phone or e-mail), the kept payee's id when it comes from the list ("" else), "1" from the list, "0" typed. */
    public void setParams(String account, String idTpl, String fromHistory) {
        put("payee_username", account);
        put("id_tpl", idTpl);
        put("from_history", fromHistory);
    }

    @Override
    public int getBeanId() {
        return 15;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/precheck";
    }

    @Override
    public Class<TransferPreCheckResponse> getResponseClass() {
        return TransferPreCheckResponse.class;
    }
}
