package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;

/** A page of the user's payees. */
public class TransferHistoryBean extends TransferBean<TransferHistoryResponse> {

    public TransferHistoryBean(Context context) {
        super(context);
    }

    /** type 0 all payees, 1 card payees (and the user's own cards); start the page cursor; firstLoad "1" the first ask of a screen. */
    public void setRequestParams(int type, String start, String firstLoad, String nextModifyTime) {
        put("type", String.valueOf(type));
        put("start", start);
        put("first_load", firstLoad);
        put("next_modify_time", nextModifyTime);
    }

    @Override
    public int getBeanId() {
        return 5;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/history";
    }

    @Override
    public Class<TransferHistoryResponse> getResponseClass() {
        return TransferHistoryResponse.class;
    }
}
