/*
 * Removes a kept payee from the user's list, naming it by its server id at
 * /wallet/transfer/deletepayee.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

/** Drops a payee from the user's list. */
public class TransferDeletePayeeBean extends TransferBean<Object> {

    public TransferDeletePayeeBean(Context context) {
        super(context);
    }

    /**
     * Without this call, id_tpl is never put and the request goes without it.
     */
    public void setIdTpl(String idTpl) {
        put("id_tpl", idTpl);
    }

    @Override
    public int getBeanId() {
        return 17;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/deletepayee";
    }

    @Override
    public Class<Object> getResponseClass() {
        return Object.class;
    }
}
