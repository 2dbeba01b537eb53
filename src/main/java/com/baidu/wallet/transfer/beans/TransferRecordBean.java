package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferRecordResponse;

/** The user's transfers, newest first, grouped by month. */
public class TransferRecordBean extends TransferBean<TransferRecordResponse> {

    public TransferRecordBean(Context context) {
        super(context);
    }

    /** type "0" all transfers, "1" to cards, "10" to accounts; account the payee's ("" all). */
    public void setQueryParams(String type, int pageNo, String account) {
        put("type", type);
        put("pn", String.valueOf(pageNo));
        put("account", account);
    }

    /** Only the transfers to the payee of this id. */
    public void setIdTplQuery(String idTpl, boolean byIdTpl) {
        if (byIdTpl) {
            put("id_tpl", idTpl);
        }
    }

    @Override
    public int getBeanId() {
        return 9;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/records";
    }

    @Override
    public Class<TransferRecordResponse> getResponseClass() {
        return TransferRecordResponse.class;
    }
}
