package com.baidu.wallet.transfer.datamodel;

/** The order of a transfer to a bank card. */
public class TransferBankcardOrderResponse extends TransferOrderResponse {
    private static final long serialVersionUID = 1L;
}
