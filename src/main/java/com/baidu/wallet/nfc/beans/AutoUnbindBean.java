package com.baidu.wallet.nfc.beans;

import android.content.Context;

/** Unbinds the mobile held by another card so that this card can be charged to it. */
public class AutoUnbindBean extends NfcBean<Object> {

    public AutoUnbindBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_AUTO_UNBIND_CARD, "/wallet/nfc/autounbind", Object.class);
    }

    public void setUnbindParams(String checkOutInst, String mobile) {
        params.put("check_out_inst", checkOutInst);
        params.put("mobile", mobile);
    }
}
