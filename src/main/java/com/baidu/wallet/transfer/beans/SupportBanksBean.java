/*
 * Fetches the banks a card transfer can reach from /wallet/transfer/banks. The request takes no
 * parameters.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

/** The banks a card transfer reaches (name, code, icon). */
public class SupportBanksBean extends TransferBean<Object> {

    public SupportBanksBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return 3;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/banks";
    }

    @Override
    public Class<Object> getResponseClass() {
        // The answer is typed only as Object.
        return Object.class;
    }
}
