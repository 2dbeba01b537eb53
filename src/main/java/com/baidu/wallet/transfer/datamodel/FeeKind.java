package com.baidu.wallet.transfer.datamodel;

import java.io.Serializable;

/** The card transfer's fee (fen): a fixed part, a rate per thousand. */
public class FeeKind implements Serializable {
    private static final long serialVersionUID = 1L;

    public String fee_fixed;
    public String fee_rate;
}
