package com.baidu.wallet.transfer.datamodel;

import java.io.Serializable;

/** A card transfer limit (fen) by arrival speed. */
public class QuotaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String arrive_type;
    public String single_limit;
    public String day_limit;
}
