package com.baidu.wallet.nfc.datamodel;

/** A charge order's state: 11 not paid, 22 paid and waiting to be written to the card, 33 written. */
public class BusCardPayResultCheckResponse {
    public String orderNo;
    public String orderStatus;
}
