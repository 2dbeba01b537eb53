package com.baidu.wallet.transfer.datamodel;

/** The order of a transfer to a wallet account. */
public class TransferAccountOrderResponse extends TransferOrderResponse {
    private static final long serialVersionUID = 1L;
}
