package com.baidu.wallet.nfc.datamodel;

import java.io.Serializable;

/**
 * One trade record read from the bus card's chip: its time, amount (yuan, as text) and type
 * ("2" a charge, "6" and "9" a ride).
 */
public class ChipIOReadReChargeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tradeTime;
    public String tradeMoney;
    public String tradeType;
}
