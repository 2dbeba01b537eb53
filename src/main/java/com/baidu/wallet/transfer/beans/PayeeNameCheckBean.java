package com.baidu.wallet.transfer.beans;

import android.content.Context;

/** The check of a wallet payee's full name against the account's verified name. */
public class PayeeNameCheckBean extends TransferBean<Object> {

    public PayeeNameCheckBean(Context context) {
        super(context);
    }

    /** The payee's account and the full name the payer typed. */
    public void setCheckInfo(String account, String name) {
        put("account", account);
        put("true_name", name);
    }

    @Override
    public int getBeanId() {
        return 13;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/namecheck";
    }

    @Override
    public Class<Object> getResponseClass() {
        return Object.class;
    }
}
