/*
 * Fetches a paid transfer's result by its order number from /wallet/transfer/result. The answer is
 * typed only as Object.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

/** A paid transfer's result: its order, payee, amount and state. */
public class TransferResultPageBean extends TransferBean<Object> {

    public TransferResultPageBean(Context context) {
        super(context);
    }

    /**
     * Without this call, no order_no is sent.
     */
    public void setOrderNo(String orderNo) {
        put("order_no", orderNo);
    }

    @Override
    public int getBeanId() {
        return 12;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/result";
    }

    @Override
    public Class<Object> getResponseClass() {
        return Object.class;
    }
}
