package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;

/** The card transfer's settings: fee, limits, what the user may still transfer, the service's notice. */
public class BankCardConfigBean extends TransferBean<TransferBankCardConfigResponse> {

    public BankCardConfigBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/cardconfig";
    }

    @Override
    public Class<TransferBankCardConfigResponse> getResponseClass() {
        return TransferBankCardConfigResponse.class;
    }
}
