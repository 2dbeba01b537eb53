package com.baidu.wallet.nfc.datamodel;

import java.io.Serializable;

/**
 * The account check before a charge: 6000000 the charge may go on (to the card's mobile),
 * 6500018 a mobile must be given, 6500017 an order paid but not yet written to the card waits
 * (orderInfoDto).
 */
public class BusCardAcountPrePayCheckResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String resultNumCode;
    public String resultMsg;
    public String mobile;
    public String isAuthed;
    public String kindTip;
    public String tip;
    public OrderInfo orderInfoDto;

    /** The mobile comes encrypted from the wallet server; the server here sends it in the clear. */
    public void decrypt() {
    }

    public static class OrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String orderNo;
        public String orderAmount;
        public String createTime;
        public String orderStatusMsg;
    }
}
