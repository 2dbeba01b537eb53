package com.baidu.wallet.transfer.datamodel;

import java.io.Serializable;

/** What the user may still transfer to cards today and this month (fen). */
public class UserQuota implements Serializable {
    private static final long serialVersionUID = 1L;

    public String day_left;
    public String month_left;
}
