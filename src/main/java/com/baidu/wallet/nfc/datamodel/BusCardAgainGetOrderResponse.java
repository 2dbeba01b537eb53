package com.baidu.wallet.nfc.datamodel;

/** A charge order made: its number and the cashier's address that pays it. */
public class BusCardAgainGetOrderResponse {
    public String orderNo;
    public String cashierUrl;
}
