/*
 * Asks the wallet server for the order of a transfer to a wallet account at
 * /wallet/transfer/accountorder. The order base class fills the parameters from the cached
 * transfer request.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;

/** The order of a transfer to a wallet account. */
public class AccountGetOrderBean extends TransferOrderBean<TransferAccountOrderResponse> {

    public AccountGetOrderBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return 7;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/accountorder";
    }

    @Override
    public Class<TransferAccountOrderResponse> getResponseClass() {
        // The answer counts as valid only when its order_no is present.
        return TransferAccountOrderResponse.class;
    }
}
