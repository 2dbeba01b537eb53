/*
 * Asks the server how the user can pay a transfer, sending the cashier session and the cached
 * transfer's type. The answer holds the pay method and the balance and card limits.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.transfer.datamodel.TransferGetPayMethodResponse;

/** How the user would pay the transfer: balance or card, and the limits. */
public class GetPayMethodBean extends TransferBean<TransferGetPayMethodResponse> {

    public GetPayMethodBean(Context context) {
        super(context);
    }

    /**
     * Call this before sending, or no parameter is set.
     */
    public void setSessionNo(String sessionNo) {
        put("session_no", sessionNo);
        TransferRequest request = request();
        // With no cached transfer request, transfer_type is left out and only session_no goes.
        if (request != null) {
            put("transfer_type", String.valueOf(request.mTransferType));
        }
    }

    @Override
    public int getBeanId() {
        return 11;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/paymethod";
    }

    @Override
    public Class<TransferGetPayMethodResponse> getResponseClass() {
        // The answer counts as valid only when pay_method is present.
        return TransferGetPayMethodResponse.class;
    }
}
