/*
 * Asks the wallet server for the order of a transfer to a bank card at /wallet/transfer/cardorder.
 * The order base class fills the parameters from the cached transfer request.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;

/** The order of a transfer to a bank card. */
public class BankcardGetOrderBean extends TransferOrderBean<TransferBankcardOrderResponse> {

    public BankcardGetOrderBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/cardorder";
    }

    @Override
    public Class<TransferBankcardOrderResponse> getResponseClass() {
        // The answer counts as valid only when its order_no is present.
        return TransferBankcardOrderResponse.class;
    }
}
