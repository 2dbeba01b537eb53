package com.baidu.wallet.nfc.datamodel;

import java.io.Serializable;

/**
 * What a read of the bus card's chip gives: its number, balance (yuan, as text), city and card
 * details. The screens pass it on under "buscard_cardinfo_key".
 */
public class ChipIoReadCardBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String cardAsn;
    public String oldBalance;
    public String cardAddress;
    public String cardAddressFlag;
    public String cardModelId;
    public String cardValidityDate;
    public String checkOutInst;
    public String cityCode;
}
