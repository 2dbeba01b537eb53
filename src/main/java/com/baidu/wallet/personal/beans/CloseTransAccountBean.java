package com.baidu.wallet.personal.beans;

import android.content.Context;

/** Closes a transfer to a wallet account that waits for payment. */
public class CloseTransAccountBean extends CloseTransBean {

    public CloseTransAccountBean(Context context) {
        super(context);
    }

    @Override
    protected String closeType() {
        return "account";
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_CLOSE_TRANS_ACCOUNT;
    }
}
