/* Stand-in for the wallet SDK's transfer request (com.baidu.wallet.base, not served): what a transfer flow carries between its screens. */
package com.baidu.wallet.base.datamodel;

public class TransferRequest {
    /** 1 to a wallet account, 2 to a bank card. */
    public int mTransferType;
}
