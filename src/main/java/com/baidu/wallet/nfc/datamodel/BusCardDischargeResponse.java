package com.baidu.wallet.nfc.datamodel;

import java.io.Serializable;

/**
 * One step of writing a paid charge to the card: the server's instruction ("0000" written) and the
 * APDU commands for the card, or, at the end, the order.
 */
public class BusCardDischargeResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String resultNumCode;
    public String resultMsg;
    public String instruction;
    public String apduSeq;
    public String apduOrderNum;
    public String apduPacLen;
    public String apduPacNo;
    public BillOrderInfo billOrderInfoDto;

    /** The commands come encrypted from the wallet server; the server here sends them in the clear. */
    public void decrypt() {
    }

    public static class BillOrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String orderNo;
        public String orderAmount;
        public String createTime;
        public String accountNo;
        public String accountName;
        public String accountAlias;
        public String zone;
        public String couponsDesc;
        public String subErrorMsg;
        public BusCardOrderQueryIndexResponse.CMS servicePhoneNo;
        public BusCardOrderQueryIndexResponse.CMS faq;
        public BusCardOrderQueryIndexResponse.CMS feed;
    }
}
