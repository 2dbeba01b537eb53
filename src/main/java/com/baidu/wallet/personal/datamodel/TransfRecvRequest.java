package com.baidu.wallet.personal.datamodel;

/** Receiving a transfer: the amount, the transfer's number, the card it goes to, the phone and its code. */
public class TransfRecvRequest {
    public String recvAmount;
    public String idt;
    public String recv_card_num;
    public String phone;
    public String sms_code;
    public boolean isGatheringSuccess;
}
